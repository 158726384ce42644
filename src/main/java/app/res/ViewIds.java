package app.res;

/**
 * Every field here is a public static int that is not final, so none is a compile-time constant.
 * Java rejects such a field as a switch case label or an annotation value. Callers read its
 * current value at run time rather than inlining it. Any code can reassign it, and every later
 * reader then sees the new id. The class is abstract and holds only static members, so it is never
 * instantiated.
 */
public abstract class ViewIds {
   /**
    * The file groups fields by letter, but the values follow a different order. Plain letters a to
    * z come first, then A to Z. Next come suffix 0 for a to z and then A to Z, then suffix 1, and
    * so on up to suffix 6. Along that order each value is strictly greater than the one before, so
    * no two fields share an id. For example, viewZ0 is 2131362064 and viewa1, next in value order,
    * is 2131362065.
    */
   public static int viewF0 = 2131362014;
   public static int viewF1 = 2131362124;
   public static int viewF2 = 2131362204;
   public static int viewF3 = 2131362258;
   public static int viewF4 = 2131362310;
   /**
    * Suffix 5 has uneven steps. viewE5 is 2131362648 and viewF5 is 2131362649, but viewG5 jumps to
    * 2131362683.
    */
   public static int viewF5 = 2131362649;
   public static int viewF6 = 2131363465;
   public static int viewG0 = 2131362015;
   public static int viewG1 = 2131362125;
   public static int viewG2 = 2131362205;
   public static int viewG3 = 2131362259;
   public static int viewG4 = 2131362311;
   public static int viewG5 = 2131362683;
   public static int viewG6 = 2131363466;
   public static int viewH0 = 2131362019;
   public static int viewH1 = 2131362126;
   public static int viewH2 = 2131362206;
   public static int viewH3 = 2131362260;
   public static int viewH4 = 2131362312;
   public static int viewH5 = 2131362714;
   public static int viewH6 = 2131363469;
   public static int viewI0 = 2131362022;
   public static int viewI1 = 2131362127;
   public static int viewI2 = 2131362207;
   public static int viewI3 = 2131362261;
   public static int viewI4 = 2131362313;
   public static int viewI5 = 2131362724;
   public static int viewI6 = 2131363492;
   public static int viewJ0 = 2131362023;
   public static int viewJ1 = 2131362128;
   public static int viewJ2 = 2131362208;
   public static int viewJ3 = 2131362262;
   public static int viewJ4 = 2131362314;
   public static int viewJ5 = 2131362730;
   public static int viewJ6 = 2131363493;
   public static int viewK0 = 2131362024;
   public static int viewK1 = 2131362129;
   public static int viewK2 = 2131362209;
   public static int viewK3 = 2131362263;
   public static int viewK4 = 2131362315;
   public static int viewK5 = 2131362731;
   public static int viewK6 = 2131363494;
   public static int viewL0 = 2131362025;
   public static int viewL1 = 2131362130;
   public static int viewL2 = 2131362210;
   public static int viewL3 = 2131362264;
   public static int viewL4 = 2131362317;
   public static int viewL5 = 2131362733;
   public static int viewL6 = 2131363497;
   public static int viewM0 = 2131362026;
   public static int viewM1 = 2131362131;
   public static int viewM2 = 2131362211;
   public static int viewM3 = 2131362265;
   public static int viewM4 = 2131362318;
   public static int viewM5 = 2131362744;
   public static int viewM6 = 2131363507;
   public static int viewN0 = 2131362030;
   public static int viewN1 = 2131362132;
   public static int viewN2 = 2131362212;
   public static int viewN3 = 2131362266;
   public static int viewN4 = 2131362319;
   public static int viewN5 = 2131362851;
   public static int viewN6 = 2131363515;
   public static int viewO0 = 2131362042;
   public static int viewO1 = 2131362133;
   public static int viewO2 = 2131362213;
   public static int viewO3 = 2131362267;
   public static int viewO4 = 2131362320;
   public static int viewO5 = 2131362853;
   public static int viewO6 = 2131363590;
   public static int viewP0 = 2131362043;
   public static int viewP1 = 2131362134;
   public static int viewP2 = 2131362214;
   public static int viewP3 = 2131362268;
   public static int viewP4 = 2131362321;
   public static int viewP5 = 2131362868;
   /**
    * Suffix 6 stops at P, with no viewQ6 through viewZ6. Any loop over letters for suffix 6 must
    * end after P. At 2131363591, viewP6 holds the largest value in the class.
    */
   public static int viewP6 = 2131363591;
   public static int viewQ0 = 2131362044;
   public static int viewQ1 = 2131362135;
   public static int viewQ2 = 2131362215;
   public static int viewQ3 = 2131362269;
   public static int viewQ4 = 2131362322;
   public static int viewQ5 = 2131362870;
   public static int viewR0 = 2131362045;
   public static int viewR1 = 2131362136;
   public static int viewR2 = 2131362216;
   public static int viewR3 = 2131362270;
   public static int viewR4 = 2131362323;
   public static int viewR5 = 2131362872;
   public static int viewS0 = 2131362057;
   public static int viewS1 = 2131362137;
   public static int viewS2 = 2131362217;
   public static int viewS3 = 2131362271;
   public static int viewS4 = 2131362324;
   public static int viewS5 = 2131362873;
   public static int viewT0 = 2131362058;
   public static int viewT1 = 2131362138;
   public static int viewT2 = 2131362218;
   public static int viewT3 = 2131362272;
   public static int viewT4 = 2131362325;
   public static int viewT5 = 2131362874;
   public static int viewU0 = 2131362059;
   public static int viewU1 = 2131362139;
   public static int viewU2 = 2131362219;
   public static int viewU3 = 2131362273;
   public static int viewU4 = 2131362326;
   public static int viewU5 = 2131362877;
   public static int viewV0 = 2131362060;
   public static int viewV1 = 2131362140;
   public static int viewV2 = 2131362220;
   public static int viewV3 = 2131362274;
   public static int viewV4 = 2131362327;
   public static int viewV5 = 2131362878;
   public static int viewW0 = 2131362061;
   public static int viewW1 = 2131362141;
   public static int viewW2 = 2131362221;
   public static int viewW3 = 2131362275;
   public static int viewW4 = 2131362328;
   public static int viewW5 = 2131362879;
   public static int viewX0 = 2131362062;
   public static int viewX1 = 2131362142;
   public static int viewX2 = 2131362222;
   public static int viewX3 = 2131362276;
   public static int viewX4 = 2131362329;
   public static int viewX5 = 2131362881;
   public static int viewY0 = 2131362063;
   public static int viewY1 = 2131362143;
   public static int viewY2 = 2131362224;
   public static int viewY3 = 2131362277;
   public static int viewY4 = 2131362330;
   public static int viewY5 = 2131362882;
   public static int viewZ0 = 2131362064;
   public static int viewZ1 = 2131362144;
   public static int viewZ2 = 2131362225;
   public static int viewZ3 = 2131362278;
   public static int viewZ4 = 2131362331;
   public static int viewZ5 = 2131362883;
   /**
    * Suffix 0 begins directly after the plain letters: viewZ is 2131361964 and viewa0 is
    * 2131361965.
    */
   public static int viewa0 = 2131361965;
   public static int viewa1 = 2131362065;
   public static int viewa2 = 2131362145;
   public static int viewa3 = 2131362226;
   public static int viewa4 = 2131362279;
   public static int viewa5 = 2131362332;
   public static int viewa6 = 2131362898;
   public static int viewb0 = 2131361966;
   public static int viewb1 = 2131362066;
   public static int viewb2 = 2131362146;
   public static int viewb3 = 2131362227;
   public static int viewb4 = 2131362280;
   public static int viewb5 = 2131362333;
   public static int viewb6 = 2131362908;
   public static int viewc0 = 2131361967;
   public static int viewc1 = 2131362067;
   public static int viewc2 = 2131362147;
   public static int viewc3 = 2131362228;
   public static int viewc4 = 2131362281;
   public static int viewc5 = 2131362334;
   public static int viewc6 = 2131362916;
   public static int viewd0 = 2131361968;
   public static int viewd1 = 2131362068;
   public static int viewd2 = 2131362148;
   public static int viewd3 = 2131362229;
   public static int viewd4 = 2131362282;
   public static int viewd5 = 2131362335;
   public static int viewd6 = 2131362917;
   public static int viewe0 = 2131361969;
   public static int viewe1 = 2131362069;
   public static int viewe2 = 2131362153;
   public static int viewe3 = 2131362230;
   public static int viewe4 = 2131362283;
   public static int viewe5 = 2131362336;
   public static int viewe6 = 2131362922;
   public static int viewf0 = 2131361970;
   public static int viewf1 = 2131362070;
   public static int viewf2 = 2131362160;
   public static int viewf3 = 2131362231;
   public static int viewf4 = 2131362284;
   public static int viewf5 = 2131362337;
   public static int viewf6 = 2131362923;
   public static int viewg0 = 2131361971;
   public static int viewg1 = 2131362071;
   public static int viewg2 = 2131362161;
   public static int viewg3 = 2131362232;
   public static int viewg4 = 2131362285;
   public static int viewg5 = 2131362338;
   public static int viewg6 = 2131362924;
   public static int viewh0 = 2131361972;
   public static int viewh1 = 2131362072;
   public static int viewh2 = 2131362170;
   public static int viewh3 = 2131362233;
   public static int viewh4 = 2131362286;
   public static int viewh5 = 2131362339;
   public static int viewh6 = 2131362925;
   public static int viewi0 = 2131361973;
   public static int viewi1 = 2131362073;
   public static int viewi2 = 2131362172;
   public static int viewi3 = 2131362234;
   public static int viewi4 = 2131362287;
   public static int viewi5 = 2131362340;
   public static int viewi6 = 2131362926;
   public static int viewj0 = 2131361974;
   public static int viewj1 = 2131362074;
   public static int viewj2 = 2131362178;
   public static int viewj3 = 2131362235;
   public static int viewj4 = 2131362288;
   public static int viewj5 = 2131362345;
   public static int viewj6 = 2131362927;
   public static int viewk0 = 2131361975;
   public static int viewk1 = 2131362089;
   public static int viewk2 = 2131362179;
   public static int viewk3 = 2131362236;
   public static int viewk4 = 2131362289;
   public static int viewk5 = 2131362346;
   public static int viewk6 = 2131362928;
   public static int viewl0 = 2131361976;
   public static int viewl1 = 2131362090;
   public static int viewl2 = 2131362180;
   public static int viewl3 = 2131362237;
   public static int viewl4 = 2131362290;
   public static int viewl5 = 2131362347;
   public static int viewl6 = 2131362929;
   public static int viewm0 = 2131361977;
   public static int viewm1 = 2131362091;
   public static int viewm2 = 2131362181;
   public static int viewm3 = 2131362238;
   public static int viewm4 = 2131362291;
   public static int viewm5 = 2131362348;
   public static int viewm6 = 2131362938;
   public static int viewn0 = 2131361986;
   public static int viewn1 = 2131362092;
   public static int viewn2 = 2131362182;
   public static int viewn3 = 2131362239;
   public static int viewn4 = 2131362292;
   public static int viewn5 = 2131362349;
   public static int viewn6 = 2131362991;
   public static int viewo0 = 2131361987;
   public static int viewo1 = 2131362093;
   public static int viewo2 = 2131362183;
   public static int viewo3 = 2131362240;
   public static int viewo4 = 2131362293;
   public static int viewo5 = 2131362350;
   public static int viewo6 = 2131362992;
   public static int viewp0 = 2131361992;
   public static int viewp1 = 2131362094;
   public static int viewp2 = 2131362184;
   public static int viewp3 = 2131362241;
   public static int viewp4 = 2131362294;
   public static int viewp5 = 2131362351;
   public static int viewp6 = 2131362998;
   public static int viewq0 = 2131361995;
   public static int viewq1 = 2131362099;
   public static int viewq2 = 2131362187;
   public static int viewq3 = 2131362242;
   public static int viewq4 = 2131362295;
   public static int viewq5 = 2131362352;
   public static int viewq6 = 2131363001;
   public static int viewr0 = 2131361996;
   public static int viewr1 = 2131362106;
   public static int viewr2 = 2131362188;
   public static int viewr3 = 2131362243;
   public static int viewr4 = 2131362296;
   public static int viewr5 = 2131362354;
   public static int viewr6 = 2131363005;
   public static int views0 = 2131361997;
   public static int views1 = 2131362107;
   public static int views2 = 2131362189;
   public static int views3 = 2131362244;
   public static int views4 = 2131362297;
   public static int views5 = 2131362355;
   public static int views6 = 2131363013;
   public static int viewt0 = 2131361998;
   public static int viewt1 = 2131362108;
   public static int viewt2 = 2131362190;
   public static int viewt3 = 2131362245;
   public static int viewt4 = 2131362298;
   public static int viewt5 = 2131362379;
   public static int viewt6 = 2131363035;
   public static int viewu0 = 2131361999;
   public static int viewu1 = 2131362109;
   public static int viewu2 = 2131362191;
   public static int viewu3 = 2131362246;
   public static int viewu4 = 2131362299;
   public static int viewu5 = 2131362380;
   public static int viewu6 = 2131363093;
   public static int viewv0 = 2131362001;
   public static int viewv1 = 2131362114;
   public static int viewv2 = 2131362192;
   public static int viewv3 = 2131362247;
   public static int viewv4 = 2131362300;
   public static int viewv5 = 2131362381;
   public static int viewv6 = 2131363234;
   public static int vieww0 = 2131362002;
   public static int vieww1 = 2131362115;
   public static int vieww2 = 2131362195;
   public static int vieww3 = 2131362248;
   public static int vieww4 = 2131362301;
   public static int vieww5 = 2131362382;
   public static int vieww6 = 2131363237;
   public static int viewx0 = 2131362003;
   public static int viewx1 = 2131362116;
   public static int viewx2 = 2131362196;
   public static int viewx3 = 2131362249;
   public static int viewx4 = 2131362302;
   public static int viewx5 = 2131362383;
   public static int viewx6 = 2131363266;
   public static int viewy0 = 2131362004;
   public static int viewy1 = 2131362117;
   public static int viewy2 = 2131362197;
   public static int viewy3 = 2131362250;
   public static int viewy4 = 2131362303;
   public static int viewy5 = 2131362396;
   public static int viewy6 = 2131363300;
   public static int viewz0 = 2131362005;
   public static int viewz1 = 2131362118;
   public static int viewz2 = 2131362198;
   public static int viewz3 = 2131362251;
   public static int viewz4 = 2131362304;
   /**
    * This is the largest step within suffix 5: viewz5 is 2131362499 and viewA5 is 2131362570, a
    * gap of 71.
    */
   public static int viewz5 = 2131362499;
   public static int viewz6 = 2131363323;
   /**
    * Upper-case A to E with suffixes come after lower-case z in each suffix group. For example,
    * viewz0 is 2131362005 and viewA0 is 2131362006. Likewise viewz6 is 2131363323 and viewA6 is
    * 2131363376.
    */
   public static int viewA0 = 2131362006;
   public static int viewA1 = 2131362119;
   public static int viewA2 = 2131362199;
   public static int viewA3 = 2131362252;
   public static int viewA4 = 2131362305;
   public static int viewA5 = 2131362570;
   public static int viewA6 = 2131363376;
   public static int viewB0 = 2131362007;
   public static int viewB1 = 2131362120;
   public static int viewB2 = 2131362200;
   public static int viewB3 = 2131362254;
   public static int viewB4 = 2131362306;
   public static int viewB5 = 2131362609;
   public static int viewB6 = 2131363428;
   public static int viewC0 = 2131362008;
   public static int viewC1 = 2131362121;
   public static int viewC2 = 2131362201;
   public static int viewC3 = 2131362255;
   public static int viewC4 = 2131362307;
   public static int viewC5 = 2131362612;
   public static int viewC6 = 2131363462;
   public static int viewD0 = 2131362009;
   public static int viewD1 = 2131362122;
   public static int viewD2 = 2131362202;
   public static int viewD3 = 2131362256;
   public static int viewD4 = 2131362308;
   public static int viewD5 = 2131362622;
   public static int viewD6 = 2131363463;
   public static int viewE0 = 2131362012;
   public static int viewE1 = 2131362123;
   public static int viewE2 = 2131362203;
   public static int viewE3 = 2131362257;
   public static int viewE4 = 2131362309;
   public static int viewE5 = 2131362648;
   public static int viewE6 = 2131363464;
   /**
    * The plain-letter fields hold the smallest values, and viewa at 2131361865 is the least in the
    * class. viewA at 2131361921 follows viewz at 2131361920.
    */
   public static int viewA = 2131361921;
   public static int viewB = 2131361922;
   public static int viewC = 2131361923;
   public static int viewD = 2131361924;
   public static int viewE = 2131361925;
   public static int viewF = 2131361926;
   public static int viewG = 2131361927;
   public static int viewH = 2131361928;
   public static int viewI = 2131361929;
   public static int viewJ = 2131361930;
   public static int viewK = 2131361931;
   /**
    * Neighbouring ids do not always differ by 1. viewK is 2131361931 and viewL is 2131361946, a
    * gap of 15, so one id cannot be derived from another by adding an offset.
    */
   public static int viewL = 2131361946;
   public static int viewM = 2131361947;
   public static int viewN = 2131361950;
   public static int viewO = 2131361953;
   public static int viewP = 2131361954;
   public static int viewQ = 2131361955;
   public static int viewR = 2131361956;
   public static int viewS = 2131361957;
   public static int viewT = 2131361958;
   public static int viewU = 2131361959;
   public static int viewV = 2131361960;
   public static int viewW = 2131361961;
   public static int viewX = 2131361962;
   public static int viewY = 2131361963;
   public static int viewZ = 2131361964;
   public static int viewa = 2131361865;
   public static int viewb = 2131361868;
   public static int viewc = 2131361869;
   public static int viewd = 2131361879;
   public static int viewe = 2131361880;
   public static int viewf = 2131361881;
   public static int viewg = 2131361882;
   public static int viewh = 2131361883;
   public static int viewi = 2131361884;
   public static int viewj = 2131361887;
   public static int viewk = 2131361898;
   public static int viewl = 2131361899;
   public static int viewm = 2131361900;
   public static int viewn = 2131361901;
   public static int viewo = 2131361902;
   public static int viewp = 2131361907;
   public static int viewq = 2131361908;
   public static int viewr = 2131361909;
   public static int views = 2131361910;
   public static int viewt = 2131361911;
   public static int viewu = 2131361915;
   public static int viewv = 2131361916;
   public static int vieww = 2131361917;
   public static int viewx = 2131361918;
   public static int viewy = 2131361919;
   public static int viewz = 2131361920;
}
