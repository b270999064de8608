/*
 * Holds only static constants for orientation and image transforms: four rotation and axis codes,
 * eight TRANS_ codes numbered 0 to 7, and two lookup tables whose rows are indexed by those codes.
 * Nothing is computed at run time.
 */
package com.solnonia.game.engine.graph;

public class GBase {

    /**
     * ANTICLOCKWISE_90, DEASIL_90, HORIZONTAL and VERTICAL take the values 0 to 3, the same count
     * as ROTATE_TABLE's columns.
     */
    public static final int ANTICLOCKWISE_90 = 0;
    public static final int DEASIL_90 = 1;
    public static final boolean Cartesian = true;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 3;
    /**
     * TRANS_ codes run 0 to 7 without gaps, so each can index TRANSFORM_TABLE directly; the ROT90
     * and ROT270 variants take 4 to 7.
     */
    public static final byte TRANS_NONE = 0;
    public static final byte TRANS_MIRROR_ROT180 = 1;
    public static final byte TRANS_MIRROR = 2;
    public static final byte TRANS_ROT180 = 3;
    public static final byte TRANS_MIRROR_ROT270 = 4;
    public static final byte TRANS_ROT90 = 5;
    public static final byte TRANS_ROT270 = 6;
    public static final byte TRANS_MIRROR_ROT90 = 7;
    /**
     * Same value as TRANS_MIRROR_ROT270, so the two cannot be told apart once stored.
     */
    public static final byte INVERTED_AXES = 4;
    /**
     * An 8 by 8 table read with two TRANS_ codes as indices; row 0 lists the codes in value order,
     * and every row holds each of the eight codes exactly once, for example row 1 is
     * 1,0,3,2,5,4,7,6.
     */
    public static final byte TRANSFORM_TABLE[][] = {
        {TRANS_NONE, TRANS_MIRROR_ROT180, TRANS_MIRROR, TRANS_ROT180,
            TRANS_MIRROR_ROT270, TRANS_ROT90, TRANS_ROT270, TRANS_MIRROR_ROT90
        },
        {TRANS_MIRROR_ROT180, TRANS_NONE, TRANS_ROT180, TRANS_MIRROR,
            TRANS_ROT90, TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT90, TRANS_ROT270
        },
        {TRANS_MIRROR, TRANS_ROT180, TRANS_NONE, TRANS_MIRROR_ROT180,
            TRANS_ROT270, TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT270, TRANS_ROT90
        },
        {TRANS_ROT180, TRANS_MIRROR, TRANS_MIRROR_ROT180, TRANS_NONE,
            TRANS_MIRROR_ROT90, TRANS_ROT270, TRANS_ROT90, TRANS_MIRROR_ROT270
        },
        {TRANS_MIRROR_ROT270, TRANS_ROT270, TRANS_ROT90, TRANS_MIRROR_ROT90,
            TRANS_NONE, TRANS_MIRROR, TRANS_MIRROR_ROT180, TRANS_ROT180
        },
        {TRANS_ROT90, TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT270, TRANS_ROT270,
            TRANS_MIRROR_ROT180, TRANS_ROT180, TRANS_NONE, TRANS_MIRROR
        },
        {TRANS_ROT270, TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT90, TRANS_ROT90,
            TRANS_MIRROR, TRANS_NONE, TRANS_ROT180, TRANS_MIRROR_ROT180
        },
        {TRANS_MIRROR_ROT90, TRANS_ROT90, TRANS_ROT270, TRANS_MIRROR_ROT270,
            TRANS_ROT180, TRANS_MIRROR_ROT180, TRANS_MIRROR, TRANS_NONE
        }
    };
    /**
     * Eight rows, one per TRANS_ code, with four distinct TRANS_ results each, so the second index
     * must stay within 0 to 3.
     */
    public static final byte ROTATE_TABLE[][] = {
        {TRANS_ROT270, TRANS_ROT90, TRANS_MIRROR, TRANS_MIRROR_ROT180
    },
    {
        TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT270, TRANS_ROT180, TRANS_NONE
    },
    {
        TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT90, TRANS_NONE, TRANS_ROT180
    },
    {TRANS_ROT90, TRANS_ROT270, TRANS_MIRROR_ROT180, TRANS_MIRROR
    },
    {TRANS_MIRROR_ROT180, TRANS_MIRROR, TRANS_ROT90, TRANS_ROT270
    },
    {
        TRANS_NONE, TRANS_ROT180, TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT90
    },
    {
        TRANS_ROT180, TRANS_NONE, TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT270
    },
    {TRANS_MIRROR, TRANS_MIRROR_ROT180, TRANS_ROT270, TRANS_ROT90
    }
};

public GBase()
{
}
}
