package com.gd.platform.dto;

import java.util.List;

/**
 * One tab of the server screen: the recommended servers or a page of ten servers.
 */
public class GDServiceScopeInfo {

    private String title;
    /**
     * True for the recommended tab.
     */
    private boolean recommend;
    /**
     * True for the tab shown first.
     */
    private boolean selected;
    private List<GDServerInfo> serviceInfoList;

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show in the tab.
     */
    public GDServiceScopeInfo(String title, boolean recommend, boolean selected, List<GDServerInfo> serviceInfoList) {
        this.title = title;
        this.recommend = recommend;
        this.selected = selected;
        this.serviceInfoList = serviceInfoList;
    }

    public String getTitle() {
        return title;
    }

    public List<GDServerInfo> getServiceInfoList() {
        return serviceInfoList;
    }
}
