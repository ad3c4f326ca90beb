package com.fenteria.fenteria.entity;

import java.util.Map;

/**
 * A reply whose data is a flat object of values, read as strings (pay and version replies).
 */
public class MapDataBean extends HttpBaseBean {
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
