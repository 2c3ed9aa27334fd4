/*
 * Holds separate male and female hobby lists, both starting empty; each hobby has a name, an
 * integer value and a selected flag.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import java.util.ArrayList;
import java.util.List;

public class HobbyConfigModel {
    public List<HobbyModel> maleHobby = new ArrayList<>();
    public List<HobbyModel> femaleHobby = new ArrayList<>();

    public static class HobbyModel {
        public boolean selected;
        public String name = "";
        public int val;
    }
}
