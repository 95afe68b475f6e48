package com.app.bean;

/**
 * Plain data holder. Both fields stay null until set.
 */
public class SearchImageBean {
    private String tn;
    private Jsup jsup;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public Jsup getJsup() {
        return jsup;
    }

    public void setJsup(Jsup jsup) {
        this.jsup = jsup;
    }

    /**
     * Nested object with four string fields, all null until set.
     */
    public static class Jsup {

        private String behavetype;
        private String pagecategory;
        private String cardid;
        private String srcp;

        public String getBehavetype() {
            return behavetype;
        }

        public void setBehavetype(String behavetype) {
            this.behavetype = behavetype;
        }

        public String getPagecategory() {
            return pagecategory;
        }

        public void setPagecategory(String pagecategory) {
            this.pagecategory = pagecategory;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }

        public String getSrcp() {
            return srcp;
        }

        public void setSrcp(String srcp) {
            this.srcp = srcp;
        }
    }
}
