/*
 * Gson target of getNewsItem: an outer result code wraps a body with its own ret_code and a
 * pagebean carrying the page number, the page count and the page's items. Each item has a title,
 * time, source, pictures and html, and its equals and hashCode use all of these but the pictures,
 * so List.contains and hash sets treat a repeated item as one.
 */
package com.app.bean;

import java.util.List;
import java.util.Objects;

/**
 * One page of a news channel.
 */
public class NewsItem {
    private int showapi_res_code;
    private ShowapiResBodyBean showapi_res_body;

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBodyBean {
        private int ret_code;
        private PagebeanBean pagebean;

        public int getRet_code() {
            return ret_code;
        }

        public PagebeanBean getPagebean() {
            return pagebean;
        }

        public static class PagebeanBean {
            /**
             * Page number and page count of this answer; currentPage 3 with allPages 3 means no
             * later page exists.
             */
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
                private String pubDate;
                private String source;
                /**
                 * A missing array in the JSON leaves this null, not empty.
                 */
                private List<ImageurlsBean> imageurls;
                private String html;

                public String getTitle() {
                    return title;
                }

                public String getPubDate() {
                    return pubDate;
                }

                public String getSource() {
                    return source;
                }

                public List<ImageurlsBean> getImageurls() {
                    return imageurls;
                }

                public String getHtml() {
                    return html;
                }

                /**
                 * Two items are the same news when their title, time, source and html are the same.
                 */
                @Override
                public boolean equals(Object o) {
                    // instanceof is false for null, so equals(null) returns false.
                    if (!(o instanceof ContentlistBean)) {
                        return false;
                    }
                    ContentlistBean other = (ContentlistBean) o;
                    // Objects.equals lets two nulls match, so two items that both lack a source
                    // still count as equal when the other three fields agree.
                    return Objects.equals(title, other.title) && Objects.equals(pubDate, other.pubDate)
                            && Objects.equals(source, other.source) && Objects.equals(html, other.html);
                }

                @Override
                public int hashCode() {
                    // Hashes the same four fields that equals compares, so equal items get equal
                    // hashes.
                    return Objects.hash(title, pubDate, source, html);
                }

                public static class ImageurlsBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
