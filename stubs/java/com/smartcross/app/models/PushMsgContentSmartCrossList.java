// Stand-in for the maker's cross-promotion SDK model (not served): the pushed promotion that
// SmartCross.show displays, parsed by Gson from the "data" extra.
package com.smartcross.app.models;

public class PushMsgContentSmartCrossList {
    public String title;
}
