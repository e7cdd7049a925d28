package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of competition.match: one match with its teams, support counts and video sources.
 */
public class MatchDetailBean extends BaseBean {

    private MatchDetailDataBean data;

    public MatchDetailDataBean getData() {
        return data;
    }

    public void setData(MatchDetailDataBean data) {
        this.data = data;
    }

    public static class MatchDetailDataBean {
        private String match_id;
        /** start time in epoch seconds */
        private String timestamp;
        private String date;
        private String time;
        /** 0=未开始, 1=进行中, 2=已结束 */
        private String status;
        private String title;
        private String phase;
        /** text cast page; empty when there is none */
        private String webview;
        private String cover_pic;
        /** whether the current user has supported a team, and which one */
        private boolean has_ding;
        private String ding_team;
        private ArrayList<TeamBean> teams;
        private ArrayList<VideoUrlBean> video_url;

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhase() {
            return phase;
        }

        public void setPhase(String phase) {
            this.phase = phase;
        }

        public String getWebview() {
            return webview;
        }

        public void setWebview(String webview) {
            this.webview = webview;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public boolean isHas_ding() {
            return has_ding;
        }

        public void setHas_ding(boolean has_ding) {
            this.has_ding = has_ding;
        }

        public String getDing_team() {
            return ding_team;
        }

        public void setDing_team(String ding_team) {
            this.ding_team = ding_team;
        }

        public ArrayList<TeamBean> getTeams() {
            return teams;
        }

        public void setTeams(ArrayList<TeamBean> teams) {
            this.teams = teams;
        }

        public ArrayList<VideoUrlBean> getVideo_url() {
            return video_url;
        }

        public void setVideo_url(ArrayList<VideoUrlBean> video_url) {
            this.video_url = video_url;
        }

        public static class TeamBean {
            private String id;
            private String name;
            private String logo;
            private String score;
            /** support count */
            private String ding;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getDing() {
                return ding;
            }

            public void setDing(String ding) {
                this.ding = ding;
            }
        }

        /**
         * One video source (tab) of the match; url is the standard quality, hd and fhd the higher
         * ones.
         */
        public static class VideoUrlBean {
            private String topic_id;
            private String tab_name;
            private String url;
            private String hd;
            private String fhd;
            private String source_url;
            /** 1 = live */
            private int video_type;

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTab_name() {
                return tab_name;
            }

            public void setTab_name(String tab_name) {
                this.tab_name = tab_name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getHd() {
                return hd;
            }

            public void setHd(String hd) {
                this.hd = hd;
            }

            public String getFhd() {
                return fhd;
            }

            public void setFhd(String fhd) {
                this.fhd = fhd;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public int getVideo_type() {
                return video_type;
            }

            public void setVideo_type(int video_type) {
                this.video_type = video_type;
            }
        }
    }
}
