/*
 * Gson target of getPictureQuery: a result code wraps a body with its own ret_code and a pagebean
 * giving the page number, the page count and the page's entries. Each entry is a titled set of
 * pictures, and each picture comes as two address strings, a middle and a big size.
 */
package com.app.bean;

import java.util.List;

/**
 * One page of a picture sub-category.
 */
public class PictureQuery {
    private int showapi_res_code;
    private ShowapiResBodyBean showapi_res_body;

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBodyBean {
        /**
         * An int here, whereas SportsNewsBean keeps its ret_code as a String.
         */
        private int ret_code;
        private PagebeanBean pagebean;

        public int getRet_code() {
            return ret_code;
        }

        public PagebeanBean getPagebean() {
            return pagebean;
        }

        public static class PagebeanBean {
            private int currentPage;
            private int allPages;
            private List<ContentlistBean> contentlist;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getAllPages() {
                return allPages;
            }

            public List<ContentlistBean> getContentlist() {
                return contentlist;
            }

            public static class ContentlistBean {
                private String title;
                /**
                 * One titled entry holds several pictures; if the answer omits the array it stays
                 * null rather than empty.
                 */
                private List<ListBean> list;

                public String getTitle() {
                    return title;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean {
                    /**
                     * Two addresses of the same picture; either is null when the answer leaves it
                     * out.
                     */
                    private String middle;
                    private String big;

                    public String getMiddle() {
                        return middle;
                    }

                    public String getBig() {
                        return big;
                    }
                }
            }
        }
    }
}
