/*
 * Whole-degree integer trigonometry with values scaled so 1024 stands for one. The constructor
 * mirrors the 0 to 90 degree sine table into 360-entry sine, cosine and tangent tables, then
 * builds arcTable from the tangents; atan2 picks an octant and reads arcTable. The tables are
 * static and only the constructor fills them, so a TrigTable must be built before sin, cos or
 * atan2 is used.
 */
package unnamed;

public final class TrigTable
{
    /**
     * Sine for 0 to 90 degrees, indexed by degree, 91 entries ending at 1024.
     */
    public static short[] quarterSine = new short[]
    {
        0, 17, 36, 53, 72, 89, 108, 125, 142,
        160, 178, 196, 213, 230, 248, 265, 283, 299, 316, 334,
        350, 366, 384, 400, 417, 433, 448, 465, 480, 495,
        512, 527, 543, 558, 572, 588, 602, 616, 631, 644,
        658, 672, 685, 698, 712, 724, 736, 748, 761, 773,
        784, 795, 807, 818, 828, 838, 849, 859, 868, 877,
        887, 896, 904, 912, 920, 928, 935, 942, 949, 956,
        962, 968, 974, 979, 984, 989, 993, 997, 1001, 1005, 1008, 1012, 1014, 1017, 1019, 1020, 1022, 1023, 1023, 1024, 1024
    };
    /**
     * Indexed by a ratio times 256, from 0 to 256, giving degrees 0 to 45.
     */
    public static short[] arcTable = new short[ 257 ];
    public static short sinTable[], cosTable[];
    public static int tanTable[];
    
    public TrigTable()
    {
        initTables();
        // initArcTable reads tanTable, so it must run after initTables.
        initArcTable();
    }
    
    private static void initTables()
    {
        sinTable = new short[ 360 ];
        cosTable = new short[ 360 ];
        tanTable = new int[ 360 ];

        for( int a = 0; a < 360; a++ )
        {
            int sin = sinValue( a );
            int cos = cosValue( a );
            int tan;
            
            if( cos==0 ) // cosine is zero: use the scaled sine alone
            {
                tan= sin<<10;
            }
            else
            {
                // The shift keeps the tangent scaled by 1024: at 45 degrees (724<<10)/724 = 1024.
                tan = (sin<<10) / cos;
            }

            sinTable[ a ] = (short) sin;
            cosTable[ a ] = (short) cos;
            tanTable[ a ] = tan;
        }
    }

    private static void initArcTable()
    {
        short k = 0;
        // t starts unshifted at tan 0 = 0; later values are shifted right by 2 so that tan 45 =
        // 1024 lands on index 256.
        int t = tangent( 0 );
            
        for( int i = 0; i <= 256; i++ )
        {
            // k rises by at most one degree per index: i = 1 sets k to 1 and t to (17<<10)/1024>>2
            // = 4, so indexes 1 to 4 map to 1 and index 5 moves on to 2.
            if( t < i )
            {
                t = tangent( ++k )>>2;
            }
                    
            arcTable[ i ] = k;
        }
    }
    
    public static int sin( int degrees )
    {
        // The loop lifts negatives into range first, since % keeps the sign: -450 becomes -90,
        // then 270.
        while( degrees < 0 )
        {
            degrees += 360;
        }

        degrees=degrees%360;
        
        return sinTable[ degrees ];
    }
    
    public static int cos( int degrees )
    {
        while( degrees < 0 )
        {
            degrees += 360;
        }

        degrees=degrees%360;
        
        return cosTable[ degrees ];
    }
        
    private static int tangent( int degrees )
    {
        while( degrees < 0 )
        {
            degrees += 360;
        }

        degrees=degrees%360;
        
        return tanTable[ degrees ];
    }
    
    /**
     * Reflects and negates the quarter table: 91 to 180 mirror around 90, 181 to 270 are negated,
     * 271 to 359 are both mirrored and negated, e.g. 300 reads -quarterSine[60].
     */
    private static int sinValue( int degrees )
    {
        if( degrees > 270 )
        {
            return -quarterSine[ 90 - (degrees - 270) ];
        }
        else if( degrees > 180 )
        {
            return -quarterSine[ degrees - 180 ];
        }
        else if( degrees > 90 )
        {
            return quarterSine[ 90 - (degrees - 90) ];
        }

        return quarterSine[ degrees ];
    }

    /**
     * Cosine is sine shifted by 90: 0 to 90 reads quarterSine[90 - degrees], and 200 reads
     * -quarterSine[70].
     */
    private static int cosValue( int degrees )
    {
        if( degrees > 270 )
        {
            return quarterSine[ degrees - 270 ];
        }
        else if (degrees > 180)
        {
            return -quarterSine[ 90 - (degrees - 180) ];
        }
        else if (degrees > 90) 
        {
            return -quarterSine[ degrees - 90 ];
        }
        return quarterSine[ 90 - degrees ];
    }

    /**
     * Returns 0 to 359 degrees, and 0 for (0, 0). Each branch divides the smaller magnitude by the
     * larger after shifting it by 8, so the arcTable index stays within 0 to 256. Negative y gives
     * 0 to 180: (10, -10) reads arcTable[256] = 45, and (0, -5) gives 90.
     */
    public static int atan2( int x, int y )
    {
        int a = 0; // default result value

        if( x != 0 || y != 0 )
        {
            if( y <= 0 )
            {
                if( x > 0 )
                {
                    if( x >= -y )
                    {
                        a = arcTable[ ((-y)<<8) / x ];                                
                    }
                    else
                    {
                        a = 90-arcTable[ (x<<8) / (-y) ];
                    }
                }
                else
                {
                    if( x <= y ) 
                    {
                        a = 180-arcTable[ (y<<8) / x ];
                    }
                    else
                    {
                        a = 90+arcTable[ (x<<8) / y ];
                    }
                }
            }
            else
            {
                if(x >= 0)
                {
                    if(x > y)
                    {
                        a = 360-arcTable[ (y<<8) / x ];
                    }
                    else
                    {
                        a = 270+arcTable[ (x<<8) / y ];
                    }
                }
                else
                {
                    if(-x >= y)
                    {
                        a = 180+arcTable[ (y<<8) / (-x) ];
                    }
                    else
                    {
                        a = 270-arcTable[ (-x<<8) / y ];
                    }
                }
            }

            // Only 360 - arcTable[0] reaches 360; for example (300, 1) gives 256/300 = 0, so the
            // result folds back to 0.
            if( a == 360 )
            {
                a = 0;
            }
        }
        return a;
    }
}
