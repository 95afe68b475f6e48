/*
 * Gson target of getSportsNews: a result code wraps a body that, unlike NewsItem, has no pagebean
 * level and carries ret_code, the page number, the page count and the items directly. Each item is
 * a title, time, picture and article link, and equals and hashCode over those four let
 * SportsNewsItemAdapter.addData skip items it already holds.
 */
package com.app.bean;

import java.util.List;
import java.util.Objects;

/**
 * One page of a league's news.
 */
public class SportsNewsBean {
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
         * A String, unlike the int ret_code of NewsItem and PictureQuery.
         */
        private String ret_code;
        private int currentPage;
        private int allPages;
        private List<ContentlistBean> contentlist;

        public String getRet_code() {
            return ret_code;
        }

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
            private String time;
            private String img;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Two items are the same news when their title, time, picture and link are the same.
             */
            @Override
            public boolean equals(Object o) {
                if (!(o instanceof ContentlistBean)) {
                    return false;
                }
                ContentlistBean other = (ContentlistBean) o;
                // Each field goes through Objects.equals, so null matches null: two items that
                // both lack a picture are equal when the other three fields agree.
                return Objects.equals(title, other.title) && Objects.equals(time, other.time)
                        && Objects.equals(img, other.img) && Objects.equals(url, other.url);
            }

            @Override
            public int hashCode() {
                // Same four fields as equals, so equal items hash alike, as hash-based sets need.
                return Objects.hash(title, time, img, url);
            }
        }
    }
}
