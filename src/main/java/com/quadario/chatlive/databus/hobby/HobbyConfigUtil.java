/*
 * Picks one gender's hobby list out of the hobby settings that the config manager holds, and never
 * hands back null.
 */
package com.quadario.chatlive.databus.hobby;

import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel;
import com.quadario.chatlive.databus.DataBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the configured hobby list for a gender (0 male, otherwise female).
 */
public final class HobbyConfigUtil {

    private HobbyConfigUtil() {
    }

    public static List<HobbyConfigModel.HobbyModel> getAllHobbyModel(int gender) {
        HobbyConfigModel config = DataBus.getInstance().getConfigManager().getHobbyConfig();
        List<HobbyConfigModel.HobbyModel> hobbies = config == null ? null : (gender == 0 ? config.maleHobby : config.femaleHobby);
        // A missing list gives a fresh empty list; a present one is returned itself, so changes to
        // it change the stored config.
        return hobbies == null ? new ArrayList<HobbyConfigModel.HobbyModel>() : hobbies;
    }
}
