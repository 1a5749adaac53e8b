/*
 * Holds one opaque string per server operation, each named after that operation. The class has no
 * methods and nothing in it transforms the values, so callers receive each string exactly as
 * written.
 */
package com.seltanix.zalo.base;

/**
 * All fields are public static final compile-time constants, so Java inlines them into the classes
 * that use them, and editing a value requires recompiling those classes.
 */
public class RequestUrl {

        /**
         * The values cannot be read at a glance, so the constant name is the only guide to which
         * operation each one serves. Keep names and values paired when editing.
         */
        public static final String RELATION_OAUTH_USER = "4KsbPJaMdpXVmlCn158T1RJIRlXZ51cAHWHf1Psv47W7kJT0qZvyZZgiTM5ENKyH";

        public static final String LOGIN = "4KsbPJaMdpXVmlCn158T1QhqqJ7XP9tlbg7YgMFZsIb2SRFqsiIzYvdnFBAWR1jb";

        public static final String GET_VERIFICATION_CODE = "4KsbPJaMdpXVmlCn158T1aXEGNeInVUV85TF88PAeq2M38JZxckL6M5Ec+jB45Pr";

        /**
         * SET_PASSWORD_BY_TEL and SET_PASSWORD_BY_EMAIL depart after a few characters from the
         * leading run shared by most neighbouring values.
         */
        public static final String  SET_PASSWORD_BY_TEL = "4KstWUuQsvZQmcGg319J8sRiMY4rbh/712wRSNitM/KrJKGLAw1LdxBiNIF5ISQY";

        /**
         * The four IS_SEARCH_BY constants share a long common leading run and differ only in their
         * tails, so they are easy to confuse when edited.
         */
        public static final String IS_SEARCH_BY_TEL = "4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH5969cthYJeGCarc9m0vCnYwi";

        public static final String IS_SEARCH_BY_EMAIL = "4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH597920GDSSxHC4M4m137h/+l";

        public static final String IS_SEARCH_BY_NICKNAME = "4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH595kq19/HaZIDpL9D3Zd0yMo";

        public static final String  IS_SEARCH_BY_ID = "4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH595dlN9fp+TNTBeDnZRj5rSE";

        public static final String REGISTER_EMAIL="4KsbPJaMdpXVmlCn158T1TWMGIQ9oK6gETXg9ul45IjDiHHibG+GNMVdIH3SLmHS";

        public static final String UPDATE_PWD="4KsbPJaMdpXVmlCn158T1XqDKLLDfo5M/2nivagxFIhc6Kv9S9JCi40sI6crIdfl";

        public static final String SEND_EMAIL= "4KsbPJaMdpXVmlCn158T1fis68P2fq6fe5+Hw0DDdhjS566HoYCC3PGMiwet4VC0";

        /**
         * GET_USER_INFO and GET_USER_INFO_BY_NAME share a long leading run, as do UPDATE_PWD and
         * UPDATE_USER_INFO, and GET_MESSAGE_LIST and GET_MESSAGE_DETAIL.
         */
        public static final String GET_USER_INFO = "4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j";

        public static final String GET_USER_INFO_BY_NAME = "4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgnIWBi9ThWNdi+fg+bqmcES";

        public static final String UPDATE_USER_INFO = "4KsbPJaMdpXVmlCn158T1XqDKLLDfo5M/2nivagxFIg/aByWWMxp8e+VF/XUV7Fl";

        public static final String GET_FRIEND_LIST_BY_IM = "4KsbPJaMdpXVmlCn158T1UVMT6atVw65FR+SROK6Z2YBcN4ZrfFQwsceZzvJHpw8";

        public static final String ADD_DEVICE = "4KsbPJaMdpXVmlCn158T1baFx7apFqGc9s9ycku3cZzFbGa+ZgpmVlzqzjBejdcc";

        public static final String GET_DEVICE_LIST = "4KsbPJaMdpXVmlCn158T1ZJXHLNGSsXGanOgctFL/i5sLdwN3giknt460jY5meJM";

        public static final String ADD_FEEDBACK = "4KsbPJaMdpXVmlCn158T1cxUnhulsKlyM4Hu0+lVaMQ5/dUTOAzZD/Gm+WunHaAj";

        public static final String GET_PROBLEM = "4KsbPJaMdpXVmlCn158T1R9YJwfs9EibvIA4BS/XL2W4YqqL5O+qldtktgoVUpBD";

        /**
         * FEEDBACK_LIST, GET_FEEDBACK_DETAIL, IS_NEW_FEEDBACK, GET_QUERY_STATE,
         * GET_DEVICE_MODE_DETAIL and GET_ASSISTANT start with a different leading run from most
         * other values.
         */
        public static final String FEEDBACK_LIST = "phrn8iC0trHEcJE/xXuQwh3NRapaN/1lcCjsJH6jQX0SYBeTnFDl+lSiAqyGyDbs";

        public static final String GET_FEEDBACK_DETAIL = "phrn8iC0trHEcJE/xXuQwsq8pzAaT6juRknX6zpvMYuLXdL9s/jvrWUIgqFhpMtc";

        public static final String IS_NEW_FEEDBACK = "phrn8iC0trHEcJE/xXuQwrvtRexagCGySo/Ub0AMs6TXS+iWOEAJj46t68GthFqk";

        public static final String CANCEL_USER = "4KsbPJaMdpXVmlCn158T1bRa9KVe3jkx7f//ygXgUWzYUloNPwsieQCZjag090R4";

        public static final String GET_MESSAGE_LIST = "4KsbPJaMdpXVmlCn158T1XySSeePLYJO6YO3Mc0KMT2mvDPqr89e0HY/EY5bUWsT";

        public static final String GET_MESSAGE_DETAIL = "4KsbPJaMdpXVmlCn158T1XySSeePLYJO6YO3Mc0KMT2OhjDbXUpEFkjhJgzt+pyL";

        public static final String EDIT_DEVICE = "4KsbPJaMdpXVmlCn158T1ZQcl3XocjU+Tm4gE0uDHKe93umXJCy35IfnwhKGwWiw";

        public static final String DEL_DEVICE = "4KsbPJaMdpXVmlCn158T1egegas/sPK1o4sZhWTdg6Gb/ECuifUleTr1udUoNA47";

        public static final String GET_BLACK_FRIEND_LIST = "4KsbPJaMdpXVmlCn158T1ai+gB5zrNvFMb3dKXZRM1W1duW3jt9YuPDT0+Tqxj4e";

        public static final String GET_QUERY_STATE = "phrn8iC0trHEcJE/xXuQwtQs08njdie4SVhnYv3g1IJyNdkzVmkImRLuutIsZKLq";

        /**
         * UPLOAD_IMGS is much shorter than the other values.
         */
        public static final String UPLOAD_IMGS = "lyWkOpHevCW6WaHE+qQKymKxkG2dTLXXHsks66etdrw=";

        public static final String GET_DEVICE_MODE_DETAIL = "phrn8iC0trHEcJE/xXuQwnJScQYh502c7UYx8FWi2UW+jqQZrr+tJnKcRvLYpVcj";

        public static final String GET_ASSISTANT = "phrn8iC0trHEcJE/xXuQwvvSu5dFQEgizXV4z2UwCjEa+QAZZhpK1n+lWCpjjPox";

        public static final String DELETE_MESSAGE = "4KsbPJaMdpXVmlCn158T1TeXZc4nDYM7sTivMbZG0ZQDZomFvQthClqA1d/cMPsc";

        public static final String REPORT_FRIEND = "4KsbPJaMdpXVmlCn158T1f1VRVFlYfDVHBMK/6BWCOR6uK7ClpcYzoVs+5Qw89Kj";

        public static final String AGREE_FRIEND="4KsbPJaMdpXVmlCn158T1QK4M9PLMwWtwOAZkxn9Yvnujo26J+krfyvDWZD04743";

        public static final String REMOVE_BLACK_FRIEND = "4KsbPJaMdpXVmlCn158T1ZtxCShp+TeYFtPDQ3qtL2salkRI8pLwofCFAdY5hsDv";

        public static final String GET_FRIEND_INFO = "4KsbPJaMdpXVmlCn158T1TsZ5FSVx3u/kd09kq6o6Ut5lOY9IIFRkd1xSUv5a48u";

        public static final String UPDATE_ANDROID = "4KsbPJaMdpXVmlCn158T1XSmkrxJJnzjUrYnMm7h02IvZqYbwVfjpE9nPmmOKB2f";

        public static final String SET_PASSWORD_BY_EMAIL = "4KssLXbHslVGepPq842G6jYsVK6njv/445hSYMufG/GYDiDdAEdLYhe1rAqNQhn4";

        public static final String GET_PRODUCT_DETAIL = "4KsbPJaMdpXVmlCn158T1a2EkPyiPMPYySgggrM8psBU6QSN5QKzdUX6c1YZyaAI";
}
