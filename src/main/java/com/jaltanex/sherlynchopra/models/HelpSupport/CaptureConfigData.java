package com.jaltanex.sherlynchopra.models.HelpSupport;

import java.util.LinkedHashMap;

public class CaptureConfigData {
    public int status_code;
    public Data data;

    public static class Data {
        /** capture_type value to its label, in display order. */
        public LinkedHashMap<String, String> capture_types;
    }
}
