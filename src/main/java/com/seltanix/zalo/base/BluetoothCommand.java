/*
 * Holds thirty pairs of byte arrays for Bluetooth messages. In each pair, a bleCommand field is
 * built once by BleUtil.getBleCommand from a two-character code and sits beside a two-byte literal
 * array. All fields are static finals, set when the class is first used, in declaration order, so
 * every caller shares the same arrays. The code strings come in three runs: 30 to 39, 40 to 49,
 * and 00 to 09.
 */
package com.seltanix.zalo.base;

import com.seltanix.zalo.common.bluetooth.BleUtil;

/**
 * If any getBleCommand call throws during static initialization, the class fails to initialize and
 * every later access to it fails as well.
 */
public class BluetoothCommand {

    /**
     * final fixes only the reference. The elements stay writable, and a write would change the
     * array for every user of the field.
     */
    public static final byte[] bleCommand31 = BleUtil.getBleCommand("31");
    /**
     * 00 is a Java octal literal with the value zero, so every literal array here ends in a zero
     * byte.
     */
    public static final byte[] bleShockMode31 = {49, 00};

    public static final byte[] bleCommand30 = BleUtil.getBleCommand("30");
    /**
     * This entry is named for stopping rather than for a mode, like the 40 and 00 entries below.
     */
    public static final byte[] bleStopShaking30= {48,00};

    public static final byte[] bleCommand41 = BleUtil.getBleCommand("41");
    public static final byte[] bleShockMode41 = {65, 00};

    public static final byte[] bleCommand40 = BleUtil.getBleCommand("40");
    public static final byte[] bleStopShaking40= {64,00};

    /**
     * From here on, the 3x and 4x codes are declared in interleaved pairs, 32 then 42 and so on,
     * up to 49.
     */
    public static final byte[] bleCommand32 = BleUtil.getBleCommand("32");
    public static final byte[] bleShockMode32 = {50,00};

    public static final byte[] bleCommand42 = BleUtil.getBleCommand("42");
    public static final byte[] bleShockMode42 = {66,00};

    public static final byte[] bleCommand33 = BleUtil.getBleCommand("33");
    public static final byte[] bleShockMode33 = {51,00};

    public static final byte[] bleCommand43 = BleUtil.getBleCommand("43");
    public static final byte[] bleShockMode43 = {67,00};

    public static final byte[] bleCommand34 = BleUtil.getBleCommand("34");
    public static final byte[] bleShockMode34 = {52,00};

    public static final byte[] bleCommand44 = BleUtil.getBleCommand("44");
    public static final byte[] bleShockMode44 = {68,00};

    public static final byte[] bleCommand35 = BleUtil.getBleCommand("35");
    public static final byte[] bleShockMode35 = {53,00};

    public static final byte[] bleCommand45 = BleUtil.getBleCommand("45");
    public static final byte[] bleShockMode45 = {69,00};

    public static final byte[] bleCommand36 = BleUtil.getBleCommand("36");
    public static final byte[] bleShockMode36 = {54,00};

    public static final byte[] bleCommand46 = BleUtil.getBleCommand("46");
    public static final byte[] bleShockMode46 = {70,00};

    public static final byte[] bleCommand37 = BleUtil.getBleCommand("37");
    public static final byte[] bleShockMode37 = {55,00};

    public static final byte[] bleCommand47 = BleUtil.getBleCommand("47");
    public static final byte[] bleShockMode47 = {71,00};

    public static final byte[] bleCommand38 = BleUtil.getBleCommand("38");
    public static final byte[] bleShockMode38 = {56,00};

    public static final byte[] bleCommand48 = BleUtil.getBleCommand("48");
    public static final byte[] bleShockMode48 = {72,00};

    public static final byte[] bleCommand39 = BleUtil.getBleCommand("39");
    public static final byte[] bleShockMode39 = {57,00};

    public static final byte[] bleCommand49 = BleUtil.getBleCommand("49");
    public static final byte[] bleShockMode49 = {73,00};

    /**
     * The 00 to 09 run drops the leading zero in the literal-array names, so bleShockMode1 pairs
     * with bleCommand01.
     */
    public static final byte[] bleCommand00 = BleUtil.getBleCommand("00");
    public static final byte[] bleStopShock= {0,00};

    public static final byte[] bleCommand01 = BleUtil.getBleCommand("01");
    public static final byte[] bleShockMode1 = {1,00};

    public static final byte[] bleCommand02 = BleUtil.getBleCommand("02");
    public static final byte[] bleShockMode2 = {2,00};

    public static final byte[] bleCommand03 = BleUtil.getBleCommand("03");
    public static final byte[] bleShockMode3 = {3,00};

    public static final byte[] bleCommand04 = BleUtil.getBleCommand("04");
    public static final byte[] bleShockMode4 = {4,00};

    public static final byte[] bleCommand05 = BleUtil.getBleCommand("05");
    public static final byte[] bleShockMode5 = {5,00};

    public static final byte[] bleCommand06 = BleUtil.getBleCommand("06");
    public static final byte[] bleShockMode6 = {6,00};

    public static final byte[] bleCommand07 = BleUtil.getBleCommand("07");
    public static final byte[] bleShockMode7 = {7,00};

    public static final byte[] bleCommand08 = BleUtil.getBleCommand("08");
    public static final byte[] bleShockMode8 = {8,00};

    public static final byte[] bleCommand09 = BleUtil.getBleCommand("09");
    public static final byte[] bleShockMode9 = {9,00};
}
