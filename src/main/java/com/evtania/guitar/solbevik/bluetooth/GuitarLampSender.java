/*
 * Builds a frame of 32 rows by 6 strings for the guitar lights and sends it over Bluetooth,
 * skipping the send when the encoded frame matches the last one sent. Rows 25 to 31 of each string
 * carry the bits of BlueToothUtil.getFvPower(), and the caller's picture is laid over them, where
 * a 1 means lit. On a 2.0-protocol connection the lit cells go out as a GuitarLight list instead.
 */
package com.evtania.guitar.solbevik.bluetooth;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;

import java.util.ArrayList;

/**
 * 吉他灯光发送控制
 */

public class GuitarLampSender {
    /**
     * Last encoded frame sent, shared across calls and compared before each send.
     */
    private static String VIewPrev = "";

    /**
     * 把灯光picture的数据发送给吉他
     * 参数: 二维数组, 长32位,宽6位, 每位枚举表示了吉他的灯
     */
    public static void sendToGuitar(int[][] picture_32x6) {
        if (!BlueToothControl.isBluetoothControlUsable()) return;

        String back = "";
        String front = "";

        String temp = "";
        // back is always six groups of 32 zeros passed through Tools.b2h, so only front differs
        // between frames.
        for (int stringIndex = 0; stringIndex < 6; stringIndex++) {
            temp = "";
            for (int j = 0; j < 32; j++) {
                temp = temp + "0";
            }
            back = back + Tools.b2h(temp);
        }

        // 叠加指板灯
        int[][] lightLoc = new int[32][6];
        for (int stringIndex = 0; stringIndex < 6; stringIndex++) {
            // The same 7-digit binary power value fills rows 25 to 31 of each string, with its
            // first digit in row 25.
            String binString = BlueToothUtil.DecTobin(BlueToothUtil.getFvPower(), 7);

            for (int j = 25; j < 32; j++) {
                int chan = Integer.valueOf(binString.substring(j - 25,
                        j - 25 + 1));
                lightLoc[j][stringIndex] = chan;
            }
        }
        for (int stringIndex = 0; stringIndex < 6; stringIndex++) {
            temp = "";
            for (int j = 0; j < 32; j++) {
                // Only the value 1 lights a cell; any other value leaves the power bit or 0 in
                // place. The picture needs at least 32 rows of 6 entries.
                if (picture_32x6[j][stringIndex] == 1) {
                    lightLoc[j][stringIndex] = 1;
                }
                temp = temp + lightLoc[j][stringIndex];
            }
            front = front + Tools.b2h(temp);
        }
        if (!VIewPrev.equals(back + front)) {
            if (DeviceMaintainer.getLastConnectProtocolIs20()) {
                // The 2.0 guitar takes the picture's lit frets as lights, as the chord screens send them.
                ArrayList<GuitarLight> lights = new ArrayList<GuitarLight>();
                // Only rows 0 to 24 become lights here, so the power bits aren't sent on this
                // path, yet a power change still alters the compare key and forces a resend.
                for (int fret = 0; fret < 25; fret++) {
                    for (int string = 0; string < 6; string++) {
                        if (picture_32x6[fret][string] == 1) {
                            GuitarLight light = new GuitarLight();
                            light.fret = fret;
                            light.string = string;
                            lights.add(light);
                        }
                    }
                }
                BlueToothControl.getInstance().sendLight(lights, null, false);
            } else {
                BlueToothControl.getInstance().Senddate(back + front);
            }
            VIewPrev = back + front;
        }
    }
}
