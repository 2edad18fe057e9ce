/*
 * Models the jump configuration response: a result code, an error message and a list of per-game
 * jump items, each holding one jump detail and a list of rule details. Several getters return
 * empty defaults instead of null, but they differ: getGameJumpConfWrapper and getJump_detail hand
 * back a new object that is not stored, while getJump_rules creates its list once and keeps it.
 * isSuccess turns the numeric result into a yes/no answer for callers.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.bean;

import java.util.ArrayList;
import java.util.List;

public class QuickJumpConfigBean {

    private String error_msg;
    private List<GameJumpItemBean> game_jump_conf;
    private int result;

    // =========== 以下为封装自定义方法

    public List<GameJumpItemBean> getGameJumpConfWrapper() {
        // A null list gives a new, unstored ArrayList, so adding to the returned list changes
        // nothing when the field was unset; getGame_jump_conf returns the raw value, which may be
        // null.
        return game_jump_conf == null ? new ArrayList<>() : game_jump_conf;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public List<GameJumpItemBean> getGame_jump_conf() {
        return game_jump_conf;
    }

    public void setGame_jump_conf(List<GameJumpItemBean> game_jump_conf) {
        this.game_jump_conf = game_jump_conf;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Only a result of exactly 1 counts as success, so the default 0 of an unset result reads as
     * failure.
     */
    public boolean isSuccess() {
        return result == 1;
    }

    /**
     * One configured jump entry, identified by conf_key and function_type, with a single
     * jump_detail and an ordered list of alternative jump_rules.
     */
    public static class GameJumpItemBean {

        private String conf_name;
        private String conf_key;
        private int function_type;
        private JumpDetailBean jump_detail;
        private List<JumpDetailBean> jump_rules;

        public String getConf_name() {
            return conf_name;
        }

        public void setConf_name(String conf_name) {
            this.conf_name = conf_name;
        }

        public String getConf_key() {
            return conf_key;
        }

        public void setConf_key(String conf_key) {
            this.conf_key = conf_key;
        }

        public int getFunction_type() {
            return function_type;
        }

        public void setFunction_type(int function_type) {
            this.function_type = function_type;
        }

        /**
         * When unset, each call builds a new default detail, whose pop_show is 1, so edits to the
         * returned object are lost.
         */
        public JumpDetailBean getJump_detail() {
            return jump_detail == null ? new JumpDetailBean() : jump_detail;
        }

        public void setJump_detail(JumpDetailBean jump_detail) {
            this.jump_detail = jump_detail;
        }

        /**
         * Unlike jump_detail, the empty list is stored on first access, so items added to the
         * returned list stay in the bean.
         */
        public List<JumpDetailBean> getJump_rules() {
            if (jump_rules == null){
                jump_rules = new ArrayList<>();
            }
            return jump_rules;
        }

        public void setJump_rules(List<JumpDetailBean> jump_rules) {
            this.jump_rules = jump_rules;
        }

        /**
         * jump_rules is left out of this text.
         */
        @Override
        public String toString() {
            return "GameJumpItemBean{" +
                    "conf_name='" + conf_name + '\'' +
                    ", conf_key='" + conf_key + '\'' +
                    ", function_type=" + function_type +
                    ", jump_detail=" + getJump_detail().toString() +
                    '}';
        }

        /**
         * Describes one jump target: where to go, which image to show, and whether and how often
         * the popup may be shown.
         */
        public static class JumpDetailBean {

            /**
             * Defaults to 1 so a detail that never had this value set still counts as shown by
             * isPopShow.
             */
            private int pop_show = 1;
            private int jump_type;
            private String jump_link;
            private String image_link;
            private String jump_rule_name;
            private boolean isLast;
            private int jump_times_per_day;

            public int getJump_type() {
                return jump_type;
            }

            public void setJump_type(int jump_type) {
                this.jump_type = jump_type;
            }

            public String getJump_link() {
                return jump_link;
            }

            public void setJump_link(String jump_link) {
                this.jump_link = jump_link;
            }

            public String getImage_link() {
                return image_link;
            }

            public void setImage_link(String image_link) {
                this.image_link = image_link;
            }

            public String getJump_rule_name() {
                return jump_rule_name;
            }

            public void setJump_rule_name(String jump_rule_name) {
                this.jump_rule_name = jump_rule_name;
            }

            public boolean isLast() {
                return isLast;
            }

            /**
             * Returns this so the flag can be set while passing the object along, for example
             * while building a list of rules.
             */
            public JumpDetailBean setLast(boolean last) {
                isLast = last;
                return this;
            }

            public int getPop_show() {
                return pop_show;
            }

            public void setPop_show(int pop_show) {
                this.pop_show = pop_show;
            }

            /**
             * Only the value 1 means show; 0 or any other number hides the popup.
             */
            public boolean isPopShow() {
                return pop_show == 1;
            }

            public int getJump_count() {
                return jump_times_per_day;
            }
            /**
             * Any positive daily count turns the limit on, for example 3 gives true; 0, the
             * default, or a negative count means no limit.
             */
            public boolean isExposureLimit() {
                return jump_times_per_day > 0;
            }


            /**
             * jump_times_per_day is not part of this text.
             */
            @Override
            public String toString() {
                return "JumpDetailBean{" +
                        "jump_type=" + jump_type +
                        ", jump_link='" + jump_link + '\'' +
                        ", image_link='" + image_link + '\'' +
                        ", jump_rule_name='" + jump_rule_name + '\'' +
                        ", pop_show='" + pop_show + '\'' +
                        ", isLast='" + isLast + '\'' +
                        '}';
            }
        }
    }
}
