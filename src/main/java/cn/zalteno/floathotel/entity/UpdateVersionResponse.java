/*
 * Holds version-update information: an inherited Response envelope plus one UpdateVersionEntity
 * describing an app version, its download link and bookkeeping fields. The entity is a non-static
 * inner class, so each instance is tied to an enclosing UpdateVersionResponse. Code outside the
 * class must therefore create one as response.new UpdateVersionEntity(). All accessors store and
 * return values unchanged.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

/**
 * 版本更新信息
 */
public class UpdateVersionResponse extends Response {

    private UpdateVersionEntity data;

    /**
     * As an inner class, each entity keeps an implicit reference to its outer response object, so
     * that object stays reachable for as long as the entity is.
     */
    public class UpdateVersionEntity {
        private String versionid;
        private String versioncode;
        private String appid;
        private String appcode;
        private String appname;
        private String versionos;
        private String versioninfo;
        private String downloadnum;
        private String downloadurl;
        private String dateline;
        private String modifytime;
        private String operateuid;
        private String operateuname;

        public String getVersionid() {
            return versionid;
        }

        public void setVersionid(String versionid) {
            this.versionid = versionid;
        }

        /**
         * versioncode is text, so ordering versions needs parsing. Compared as strings,
         * "10".compareTo("9") is negative, which puts 10 before 9.
         */
        public String getVersioncode() {
            return versioncode;
        }

        public void setVersioncode(String versioncode) {
            this.versioncode = versioncode;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppcode() {
            return appcode;
        }

        public void setAppcode(String appcode) {
            this.appcode = appcode;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getVersionos() {
            return versionos;
        }

        public void setVersionos(String versionos) {
            this.versionos = versionos;
        }

        public String getVersioninfo() {
            return versioninfo;
        }

        public void setVersioninfo(String versioninfo) {
            this.versioninfo = versioninfo;
        }

        /**
         * The download count is text as well, so turning it into a number needs Integer.parseInt
         * or similar, which throws on null or non-digit input.
         */
        public String getDownloadnum() {
            return downloadnum;
        }

        public void setDownloadnum(String downloadnum) {
            this.downloadnum = downloadnum;
        }

        /**
         * The download URL is returned exactly as stored, with no format check.
         */
        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getModifytime() {
            return modifytime;
        }

        public void setModifytime(String modifytime) {
            this.modifytime = modifytime;
        }

        public String getOperateuid() {
            return operateuid;
        }

        public void setOperateuid(String operateuid) {
            this.operateuid = operateuid;
        }

        public String getOperateuname() {
            return operateuname;
        }

        public void setOperateuname(String operateuname) {
            this.operateuname = operateuname;
        }
    }

    public UpdateVersionEntity getData() {
        return data;
    }

    /**
     * Replaces the payload reference, and passing null clears it.
     */
    public void setData(UpdateVersionEntity data) {
        this.data = data;
    }

}
