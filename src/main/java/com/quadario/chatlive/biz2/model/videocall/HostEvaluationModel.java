/*
 * Response listing evaluation categories. data is a list of DataBean, each with an int id and a
 * list of options. Each option has its own int id and a LangBean whose name holds one string per
 * language code. Values are reached as data, then options, then lang.name, and any list or bean
 * left unset along that path is null.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class HostEvaluationModel extends AdResponseModel {
    public List<HostEvaluationModel.DataBean> data;

    /**
     * One evaluation category (id sent as the type) and the tags that can be picked in it.
     */
    public static class DataBean {
        public int id;
        public List<HostEvaluationModel.DataItemBean> options;
    }

    /**
     * An option's id is its own and is separate from the id of the category holding it.
     */
    public static class DataItemBean {
        public int id;
        public HostEvaluationModel.LangBean lang;
    }

    public static class LangBean {
        public HostEvaluationModel.LangBean.NameBean name;

        /**
         * The tag's text in each app language.
         */
        public static class NameBean {
            public String ar = "";
            public String de = "";
            public String en = "";
            public String es = "";
            public String fr = "";
            public String id = "";
            public String ja = "";
            public String ko = "";
            public String ms = "";
            public String pt = "";
            public String ru = "";
            public String th = "";
            public String vi = "";
            public String zh = "";
            public String zhtw = "";
        }
    }
}
