/*
 * Holds a user id, server id and name set through the chained Builder; the getters return them
 * unchanged.
 */
package net.aihelp.config;

/**
 * Stand-in for AIHelp's user description (see AIHelpSupport).
 */
public class UserConfig {
    private final String userId;
    private final String serverId;
    private final String userName;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        serverId = builder.serverId;
        userName = builder.userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserName() {
        return userName;
    }

    public static class Builder {
        private String userId;
        private String serverId;
        private String userName;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
