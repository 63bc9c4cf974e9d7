/*
 * Wraps a Bundle as an event payload and defines Msg, a fixed table of device message kinds keyed
 * by integer type codes 1 to 9, each with a text label.
 */
package com.zenvora.prospect.event;

import android.os.Bundle;

public class EquipmentEvent {
    Bundle bundle;

    public EquipmentEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public enum Msg {

        CHAOSHI(1, "超时提醒"),
        ZIDONGGUANBI(2, "自动关闭提醒"),
        ZIDONGGUANBITONGZHI1(3, "自动关闭通知1"),
        SHOUDAORENWUTONGZHI(4, "收到任务通知"),
        DIANLIANGGENGXIN(5, "电量更新"),
        SHEBEICHOGNQITONGZHI(6, "设备重启通知"),
        ZIDONGGUANBITONGZHI2(7, "自动关闭通知2"),
        SHEBEIGUANJITONGZHI(8, "设备关机通知"),
        OFFLINE(9, "设备离线通知");

        private final String message;

        private final int type;

        Msg(int type, String message) {
            this.type = type;
            this.message = message;
        }


        /**
         * Searches all constants in order for a matching type code; an unknown code such as 0 or
         * 10 returns null, so callers must check the result.
         */
        public static Msg getEnum(int type) {
            for (Msg value : Msg.values()) {
                if (type == value.getType()) {
                    return value;
                }
            }
            return null;
        }

        public String getMessage() {
            return message;
        }

        public int getType() {
            return type;
        }
    }

}
