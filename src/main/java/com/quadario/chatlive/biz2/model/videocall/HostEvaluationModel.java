package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class HostEvaluationModel extends AdResponseModel {
    public List<Object> data;

    public static class DataItemBean {
        public String id = "";
        public String lang = "";
    }

    public static class LangBean {
        public HostEvaluationModel.LangBean.NameBean name;

        public static class NameBean {
        }
    }
}
