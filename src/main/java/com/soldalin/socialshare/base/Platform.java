/*
 * Names the supported platforms and, in the nested Extra, the concrete actions (login, share
 * targets, payment) each one offers, with a Chinese display label on every constant. Both enums
 * can be looked up by label, and each Extra reports the platform it belongs to. Managers call
 * isSupported to check an Extra against their own platform before acting on it.
 */
package com.soldalin.socialshare.base;

public enum Platform {

    /**
     * The label given to each constant is what getValue returns and what getPlatform matches.
     */
    SINA("新浪微博"), QQ("腾讯QQ"), WEIXIN("微信"), ALI("支付宝");

    private String value;

    Platform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Looks up by display label, not constant name: getPlatform("微信") gives WEIXIN, while
     * getPlatform("WEIXIN"), an unknown label or null gives null, because each equals call is made
     * on the known label.
     */
    public static Platform getPlatform(String value) {
        if (QQ.getValue().equals(value)) return QQ;
        else if (WEIXIN.getValue().equals(value)) return WEIXIN;
        else if (SINA.getValue().equals(value)) return SINA;
        else if (ALI.getValue().equals(value)) return ALI;
        else return null;

    }

    /**
     * Every constant overrides both isSupported and belong with its own platform; the base
     * versions run only when a constant defers to super.
     */
    public enum Extra {
        /**
         * Same pattern in each constant: true when asked about its own platform, otherwise the
         * base method throws, so SINA_LOGIN.isSupported(QQ) raises UnsupportedOperationException
         * rather than returning false.
         */
        SINA_LOGIN("微博登录") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.SINA) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.SINA;
            }
        },
        SINA_SHARE("微博分享") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.SINA) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.SINA;
            }
        },
        QQ_LOGIN("QQ登录") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.QQ;
            }
        },
        QQ_FRIEND("QQ好友") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.QQ;
            }
        },
        QQ_QZONE("QQ空间") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.QQ;
            }
        },
        WX_LOGIN("微信登录") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.WEIXIN;
            }
        },
        WX_SESSION("微信好友") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.WEIXIN;
            }
        },
        WX_TIMELINE("微信朋友圈") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.WEIXIN;
            }
        },
        WX_FAVORITE("微信收藏") {

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.WEIXIN;
            }
        },
        /**
         * Payment actions follow the same pattern: PAY_WX belongs to WEIXIN, and PAY_ALI to ALI,
         * the only Extra for ALI.
         */
        PAY_WX("微信支付") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.WEIXIN;
            }
        },
        PAY_ALI("支付宝支付") {
            @Override
            public boolean isSupported(Platform platform) {
                if (platform == Platform.ALI) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

            @Override
            public Platform belong() {
                return Platform.ALI;
            }
        };

        /**
         * Display label, set once by the constructor.
         */
        private String value;

        Extra(String value) {
            this.value = value;
        }

        /**
         * Takes no argument, so it does not clash with the static valueOf(String) every enum has;
         * it returns the display label, whereas the static one matches constant names.
         */
        public String valueOf() {
            return this.value;
        }

        /**
         * Reached only through super from a constant whose platform does not match, so isSupported
         * is either true or throws, never false. A null platform throws NullPointerException while
         * the message is built.
         */
        public boolean isSupported(Platform platform) {
            throw new UnsupportedOperationException("platform " + platform.getValue() + "do not support " + valueOf());
        }

        /**
         * Matches display labels in declaration order, so getExtra("QQ空间") gives QQ_QZONE;
         * constant names, unknown labels and null give null.
         */
        public static Extra getExtra(String value)  {
            if (SINA_LOGIN.valueOf().equals(value)) return SINA_LOGIN;
            else if (SINA_SHARE.valueOf().equals(value)) return SINA_SHARE;
            else if (QQ_LOGIN.valueOf().equals(value)) return QQ_LOGIN;
            else if (QQ_FRIEND.valueOf().equals(value)) return QQ_FRIEND;
            else if (QQ_QZONE.valueOf().equals(value)) return QQ_QZONE;
            else if (WX_LOGIN.valueOf().equals(value)) return WX_LOGIN;
            else if (WX_SESSION.valueOf().equals(value)) return WX_SESSION;
            else if (WX_TIMELINE.valueOf().equals(value)) return WX_TIMELINE;
            else if (WX_FAVORITE.valueOf().equals(value)) return WX_FAVORITE;
            else if (PAY_WX.valueOf().equals(value)) return PAY_WX;
            else if (PAY_ALI.valueOf().equals(value)) return PAY_ALI;
            else return null;
        }

        /**
         * Default only: every constant overrides it, so belong() returns a platform for each
         * existing Extra.
         */
        public Platform belong() {
            return null;
        }

    }
}
