/*
 * Gson target of getPictureCategory, two levels deep: the body lists categories, each with a name
 * and its own list of sub-categories, and each sub-category has a numeric id and a name.
 */
package com.app.bean;

import java.util.List;

/**
 * The picture categories and their sub-categories.
 */
public class PictureCategory {
    private int showapi_res_code;
    private ShowapiResBodyBean showapi_res_body;

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBodyBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * Read as an int, so a quoted number in the JSON is parsed, while a non-numeric id
                 * makes Gson fail the whole answer.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
