package com.alnedex.se;

import com.alnedex.se.config.JsonKeys;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SwitchMapHolder;

/**
 * The ad a click went to: {id, adtype, adaction}, type and action sent as the server's codes
 * (1.. in the order of SwitchMapHolder, 0 when unset).
 */
public class AdInfo {
    private final String id;
    private final AdType type;
    private final AdAction action;

    public AdInfo(String id, AdType type, AdAction action) {
        this.id = id;
        this.type = type;
        this.action = action;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JsonKeys.ID, id);
        // A null type or action is sent as 0. Otherwise the ordinal indexes the SwitchMapHolder
        // table, so reordering either enum changes the codes sent.
        json.put(JsonKeys.UP_AD_TYPE, type == null ? 0 : SwitchMapHolder.AD_TYPE[type.ordinal()]);
        json.put(JsonKeys.UP_AD_ACTION, action == null ? 0 : SwitchMapHolder.AD_ACTION[action.ordinal()]);
        return json;
    }
}
