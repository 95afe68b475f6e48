/*
 * Gson target of getNewsTitle: a result code and a body with the channel list, where each channel
 * has a name and a string channelId, the type getNewsItem takes for its channel.
 */
package com.app.bean;

import java.util.List;

/**
 * The news channel list.
 */
public class NewsTitle {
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
         * Null if the answer has no channelList array.
         */
        private List<ChannelListBean> channelList;

        public List<ChannelListBean> getChannelList() {
            return channelList;
        }

        public static class ChannelListBean {
            private String channelId;
            private String name;

            public String getChannelId() {
                return channelId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
