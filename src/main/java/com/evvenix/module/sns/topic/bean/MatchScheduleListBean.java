/*
 * Models one page of schedule data in three nested levels. The page carries a direction and a list
 * of day sections, each section carries a title, an is_current flag and its matches, and each
 * match carries its competition and its teams. Every value is a plain field behind a getter and
 * setter with no default, so any unset list or object stays null. Times, status and scores are
 * kept as strings, and callers parse them themselves.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of competition.schedules: one page of match days, each a section of matches.
 */
public class MatchScheduleListBean extends BaseBean {

    /**
     * Null until setData runs; the direction and all day sections hang off this one object.
     */
    private MatchScheduleDataBean data;

    public MatchScheduleDataBean getData() {
        return data;
    }

    public void setData(MatchScheduleDataBean data) {
        this.data = data;
    }

    public static class MatchScheduleDataBean {
        /**
         * "old" when the page lies before the cursor, otherwise newer matches.
         */
        private String direction;
        /**
         * Day sections of the page; null when never set and possibly empty when the page has no
         * matches.
         */
        private ArrayList<MatchScheduleListItemBean> list;

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public ArrayList<MatchScheduleListItemBean> getList() {
            return list;
        }

        public void setList(ArrayList<MatchScheduleListItemBean> list) {
            this.list = list;
        }
    }

    /**
     * One match day: its title (e.g. "12月28日 周六") and its matches.
     */
    public static class MatchScheduleListItemBean {
        private String title;
        /**
         * Defaults to false until set; the getter's isIs_ prefix follows from the field name, so
         * keep both names together if either changes.
         */
        private boolean is_current;
        /**
         * Matches of this day; null when never set, so check it before reading a size or an item.
         */
        private ArrayList<Matchbean> match;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIs_current() {
            return is_current;
        }

        public void setIs_current(boolean is_current) {
            this.is_current = is_current;
        }

        public ArrayList<Matchbean> getMatch() {
            return match;
        }

        public void setMatch(ArrayList<Matchbean> match) {
            this.match = match;
        }

        /**
         * Nested inside the day-section type, so outside code must name it
         * MatchScheduleListItemBean.Matchbean.
         */
        public static class Matchbean {
            private String match_id;
            /** start time in epoch seconds */
            private String timestamp;
            /**
             * A second time value next to timestamp; both are strings, and nothing here keeps them
             * in step.
             */
            private String time;
            /** 0=即将开始, 1=正在进行, 2=已经结束 */
            private String status;
            /**
             * Kept as a string; its format is not checked here.
             */
            private String comments;
            /**
             * Null when never set; a caller showing the competition name must check it first.
             */
            private CompetitionsBean competitions;
            /**
             * Nothing here limits how many teams a match has, so a caller that reads two sides
             * must check the size first.
             */
            private ArrayList<TeamBean> teams;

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

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public CompetitionsBean getCompetitions() {
                return competitions;
            }

            public void setCompetitions(CompetitionsBean competitions) {
                this.competitions = competitions;
            }

            public ArrayList<TeamBean> getTeams() {
                return teams;
            }

            public void setTeams(ArrayList<TeamBean> teams) {
                this.teams = teams;
            }
        }

        /**
         * The competition of one match as an id and a display name, both strings with no defaults.
         */
        public static class CompetitionsBean {
            private String comp_id;
            private String name;

            public String getComp_id() {
                return comp_id;
            }

            public void setComp_id(String comp_id) {
                this.comp_id = comp_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One side of a match; each match holds its own list of these.
         */
        public static class TeamBean {
            private String name;
            private String logo;
            /**
             * Kept as a string, so a caller that compares or adds scores must parse it and handle
             * null or non-numeric text.
             */
            private String score;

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
        }
    }
}
