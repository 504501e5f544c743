package com.jalnetro.magicdoodlefree;

public final class R {
    public static final class anim {
        public static final int spin=0x7f040000;
    }
    public static final class array {
        public static final int background=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int abstract_art_button=0x7f020000;
        public static final int abstract_art_button_2=0x7f020001;
        public static final int abstract_art_button_2_blue=0x7f020002;
        public static final int abstract_art_button_blue=0x7f020003;
        public static final int abstract_bubble_button=0x7f020004;
        public static final int add_layer_button=0x7f020005;
        public static final int add_layer_button_grey=0x7f020006;
        public static final int air_brush=0x7f020007;
        public static final int back_button=0x7f020008;
        public static final int back_button_blue=0x7f020009;
        public static final int back_gallery=0x7f02000a;
        public static final int background_button=0x7f02000b;
        public static final int blender_button=0x7f02000c;
        public static final int blur_splatter=0x7f02000d;
        public static final int bouton_zoom=0x7f02000e;
        public static final int bouton_zoom_blue=0x7f02000f;
        public static final int brush_button=0x7f020010;
        public static final int brush_button2=0x7f020011;
        public static final int brush_button2_blue=0x7f020012;
        public static final int brush_button_blue=0x7f020013;
        public static final int buy_now_premium=0x7f020014;
        public static final int cancel_button=0x7f020015;
        public static final int cancel_button_blue=0x7f020016;
        public static final int clear_button=0x7f020017;
        public static final int color_choice_button=0x7f020018;
        public static final int color_choice_button2=0x7f020019;
        public static final int color_wheel_button=0x7f02001a;
        public static final int compo_grid=0x7f02001b;
        public static final int crayon_conte_3=0x7f02001c;
        public static final int credit_page=0x7f02001d;
        public static final int delete_layer_button=0x7f02001e;
        public static final int delete_layer_button_grey=0x7f02001f;
        public static final int delete_painting=0x7f020020;
        public static final int delete_painting_blue=0x7f020021;
        public static final int donate_banner2=0x7f020022;
        public static final int dropping_dust=0x7f020023;
        public static final int duplicate_layer_button=0x7f020024;
        public static final int duplicate_layer_button_grey=0x7f020025;
        public static final int edit_button=0x7f020026;
        public static final int edit_button_blue=0x7f020027;
        public static final int eraser_1=0x7f020028;
        public static final int eraser_10=0x7f020029;
        public static final int eraser_11=0x7f02002a;
        public static final int eraser_12=0x7f02002b;
        public static final int eraser_2=0x7f02002c;
        public static final int eraser_3=0x7f02002d;
        public static final int eraser_4=0x7f02002e;
        public static final int eraser_5=0x7f02002f;
        public static final int eraser_6=0x7f020030;
        public static final int eraser_sketching=0x7f020031;
        public static final int eraser_sketching_blue=0x7f020032;
        public static final int export_painting=0x7f020033;
        public static final int export_painting_blue=0x7f020034;
        public static final int eyedropper_button=0x7f020035;
        public static final int eyedropper_button_menu=0x7f020036;
        public static final int flat_fill=0x7f020037;
        public static final int gap_button=0x7f020038;
        public static final int gradient=0x7f020039;
        public static final int grid_button=0x7f02003a;
        public static final int hatch_1=0x7f02003b;
        public static final int hatch_10=0x7f02003c;
        public static final int hatch_11=0x7f02003d;
        public static final int hatch_12=0x7f02003e;
        public static final int hatch_13=0x7f02003f;
        public static final int hatch_14=0x7f020040;
        public static final int hatch_15=0x7f020041;
        public static final int hatch_16=0x7f020042;
        public static final int hatch_17=0x7f020043;
        public static final int hatch_18=0x7f020044;
        public static final int hatch_19=0x7f020045;
        public static final int hatch_2=0x7f020046;
        public static final int hatch_20=0x7f020047;
        public static final int hatch_21=0x7f020048;
        public static final int hatch_22=0x7f020049;
        public static final int hatch_23=0x7f02004a;
        public static final int hatch_24=0x7f02004b;
        public static final int hatch_25=0x7f02004c;
        public static final int hatch_26=0x7f02004d;
        public static final int hatch_27=0x7f02004e;
        public static final int hatch_28=0x7f02004f;
        public static final int hatch_29=0x7f020050;
        public static final int hatch_3=0x7f020051;
        public static final int hatch_30=0x7f020052;
        public static final int hatch_31=0x7f020053;
        public static final int hatch_31_antislash=0x7f020054;
        public static final int hatch_32=0x7f020055;
        public static final int hatch_33=0x7f020056;
        public static final int hatch_34=0x7f020057;
        public static final int hatch_35=0x7f020058;
        public static final int hatch_36=0x7f020059;
        public static final int hatch_4=0x7f02005a;
        public static final int hatch_5=0x7f02005b;
        public static final int hatch_6=0x7f02005c;
        public static final int hatch_7=0x7f02005d;
        public static final int hatch_8=0x7f02005e;
        public static final int hatch_9=0x7f02005f;
        public static final int hide_bar=0x7f020060;
        public static final int how_to_move_the_canvas=0x7f020061;
        public static final int how_to_resize_painting_tools=0x7f020062;
        public static final int how_to_zoom=0x7f020063;
        public static final int iair_brush=0x7f020064;
        public static final int iairbrush=0x7f020065;
        public static final int ib_pencil=0x7f020066;
        public static final int icharcoal=0x7f020067;
        public static final int icon=0x7f020068;
        public static final int ieraser_11=0x7f020069;
        public static final int ieraser_12=0x7f02006a;
        public static final int ih_pencil=0x7f02006b;
        public static final int ihatch_1=0x7f02006c;
        public static final int ihatch_10=0x7f02006d;
        public static final int ihatch_11=0x7f02006e;
        public static final int ihatch_12=0x7f02006f;
        public static final int ihatch_13=0x7f020070;
        public static final int ihatch_14=0x7f020071;
        public static final int ihatch_15=0x7f020072;
        public static final int ihatch_16=0x7f020073;
        public static final int ihatch_17=0x7f020074;
        public static final int ihatch_18=0x7f020075;
        public static final int ihatch_19=0x7f020076;
        public static final int ihatch_2=0x7f020077;
        public static final int ihatch_20=0x7f020078;
        public static final int ihatch_21=0x7f020079;
        public static final int ihatch_22=0x7f02007a;
        public static final int ihatch_23=0x7f02007b;
        public static final int ihatch_24=0x7f02007c;
        public static final int ihatch_25=0x7f02007d;
        public static final int ihatch_26=0x7f02007e;
        public static final int ihatch_27=0x7f02007f;
        public static final int ihatch_28=0x7f020080;
        public static final int ihatch_29=0x7f020081;
        public static final int ihatch_3=0x7f020082;
        public static final int ihatch_30=0x7f020083;
        public static final int ihatch_31=0x7f020084;
        public static final int ihatch_31_antislash=0x7f020085;
        public static final int ihatch_32=0x7f020086;
        public static final int ihatch_33=0x7f020087;
        public static final int ihatch_34=0x7f020088;
        public static final int ihatch_35=0x7f020089;
        public static final int ihatch_4=0x7f02008a;
        public static final int ihatch_5=0x7f02008b;
        public static final int ihatch_6=0x7f02008c;
        public static final int ihatch_7=0x7f02008d;
        public static final int ihatch_8=0x7f02008e;
        public static final int ihatch_9=0x7f02008f;
        public static final int ihb_pencil=0x7f020090;
        public static final int iinkpen=0x7f020091;
        public static final int import_button=0x7f020092;
        public static final int infos_button=0x7f020093;
        public static final int introduction_page=0x7f020094;
        public static final int iround_brush=0x7f020095;
        public static final int ismallrond_brush=0x7f020096;
        public static final int isolid_brush=0x7f020097;
        public static final int isquare_brush=0x7f020098;
        public static final int last_tools_button=0x7f020099;
        public static final int last_tools_button_blue=0x7f02009a;
        public static final int layers_button_2=0x7f02009b;
        public static final int layers_operations=0x7f02009c;
        public static final int magicdoodle=0x7f02009d;
        public static final int main_page1=0x7f02009e;
        public static final int main_page2=0x7f02009f;
        public static final int merge_down=0x7f0200a0;
        public static final int minus_button=0x7f0200a1;
        public static final int mirror_x_button=0x7f0200a2;
        public static final int mirror_y_button=0x7f0200a3;
        public static final int my_gallery_button=0x7f0200a4;
        public static final int my_gallery_movie_button=0x7f0200a5;
        public static final int new_canvas=0x7f0200a6;
        public static final int next_button=0x7f0200a7;
        public static final int next_button2=0x7f0200a8;
        public static final int opacity_cursor_button=0x7f0200a9;
        public static final int opacity_size_compass=0x7f0200aa;
        public static final int pen_ink_button=0x7f0200ab;
        public static final int pencil_button=0x7f0200ac;
        public static final int pencil_button_2=0x7f0200ad;
        public static final int pencil_button_2_blue=0x7f0200ae;
        public static final int pencil_button_blue=0x7f0200af;
        public static final int play_button_1=0x7f0200b0;
        public static final int play_button_2=0x7f0200b1;
        public static final int play_button_3=0x7f0200b2;
        public static final int playback_button=0x7f0200b3;
        public static final int playback_button_blue=0x7f0200b4;
        public static final int plus_button=0x7f0200b5;
        public static final int previous_button=0x7f0200b6;
        public static final int previous_button2=0x7f0200b7;
        public static final int random_all=0x7f0200b8;
        public static final int rectangle_grid=0x7f0200b9;
        public static final int redo_button=0x7f0200ba;
        public static final int redo_button_blue=0x7f0200bb;
        public static final int resize_move_layer_button=0x7f0200bc;
        public static final int round_brush=0x7f0200bd;
        public static final int save_button=0x7f0200be;
        public static final int save_to_last_colors_button=0x7f0200bf;
        public static final int settins_button=0x7f0200c0;
        public static final int shapes_button_curve=0x7f0200c1;
        public static final int shapes_button_curve_blue=0x7f0200c2;
        public static final int shapes_button_line=0x7f0200c3;
        public static final int shapes_button_line_blue=0x7f0200c4;
        public static final int shapes_button_oval=0x7f0200c5;
        public static final int shapes_button_oval_blue=0x7f0200c6;
        public static final int shapes_button_round=0x7f0200c7;
        public static final int shapes_button_round_blue=0x7f0200c8;
        public static final int shapes_button_square=0x7f0200c9;
        public static final int shapes_button_square_blue=0x7f0200ca;
        public static final int shapes_ovalfill=0x7f0200cb;
        public static final int shapes_ovalfill_blue=0x7f0200cc;
        public static final int shapes_roundfill=0x7f0200cd;
        public static final int shapes_roundfill_blue=0x7f0200ce;
        public static final int shapes_squarefill=0x7f0200cf;
        public static final int shapes_squarefill_blue=0x7f0200d0;
        public static final int share_button=0x7f0200d1;
        public static final int share_button_blue=0x7f0200d2;
        public static final int show_bar=0x7f0200d3;
        public static final int size_cursor_button=0x7f0200d4;
        public static final int sketch_mode_toolbar=0x7f0200d5;
        public static final int smallrond_brush=0x7f0200d6;
        public static final int smudge_button=0x7f0200d7;
        public static final int smudge_button_2=0x7f0200d8;
        public static final int smudge_button_2_blue=0x7f0200d9;
        public static final int smudge_button_blue=0x7f0200da;
        public static final int smudge_image=0x7f0200db;
        public static final int solid_brush=0x7f0200dc;
        public static final int splash_button=0x7f0200dd;
        public static final int splatter=0x7f0200de;
        public static final int splattur=0x7f0200df;
        public static final int square_brush=0x7f0200e0;
        public static final int square_grid=0x7f0200e1;
        public static final int symetry_button=0x7f0200e2;
        public static final int symetry_button_blue=0x7f0200e3;
        public static final int symmetry_cancel=0x7f0200e4;
        public static final int symmetry_cancel_blue=0x7f0200e5;
        public static final int symmetry_diagonal=0x7f0200e6;
        public static final int symmetry_diagonal_blue=0x7f0200e7;
        public static final int symmetry_horizontal=0x7f0200e8;
        public static final int symmetry_horizontal_blue=0x7f0200e9;
        public static final int symmetry_vertical=0x7f0200ea;
        public static final int symmetry_vertical_blue=0x7f0200eb;
        public static final int tap_menu_button=0x7f0200ec;
        public static final int tap_once=0x7f0200ed;
        public static final int tap_twice=0x7f0200ee;
        public static final int zoom_focus=0x7f0200ef;
    }
    public static final class layout {
        public static final int brush=0x7f030000;
        public static final int canvassize=0x7f030001;
        public static final int colorwheel=0x7f030002;
        public static final int colpallet=0x7f030003;
        public static final int draw=0x7f030004;
        public static final int eraser=0x7f030005;
        public static final int gallery=0x7f030006;
        public static final int howtose=0x7f030007;
        public static final int layers=0x7f030008;
        public static final int lovedle=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int mypaintings=0x7f03000b;
        public static final int pencil=0x7f03000c;
        public static final int randartlistview=0x7f03000d;
        public static final int randombrush=0x7f03000e;
        public static final int sketchbrush=0x7f03000f;
    }
    public static final class id {
        public static final int ItemImage=0x7f07014e;
        public static final int ItemTitle=0x7f07014f;
        public static final int No_brush=0x7f070006;
        public static final int TableRow01=0x7f07004d;
        public static final int TableRow02=0x7f070053;
        public static final int TableRow03=0x7f070059;
        public static final int TableRow04=0x7f07005f;
        public static final int TableRow05=0x7f070065;
        public static final int TableRow06=0x7f070071;
        public static final int TableRow060=0x7f07006b;
        public static final int TableRow07=0x7f070077;
        public static final int TableRow08=0x7f07007d;
        public static final int TableRow09=0x7f070083;
        public static final int TableRow10=0x7f070089;
        public static final int TableRow11=0x7f070095;
        public static final int TableRow11_0=0x7f07008f;
        public static final int TableRow12=0x7f07009b;
        public static final int TableRow13=0x7f0700a1;
        public static final int TableRow14=0x7f0700a7;
        public static final int TableRow15=0x7f0700ad;
        public static final int activemulti_bt=0x7f0700e0;
        public static final int adView=0x7f070000;
        public static final int add_bt=0x7f070131;
        public static final int animtn_layout=0x7f0700d7;
        public static final int back_bt=0x7f07013b;
        public static final int backatlayers_bt=0x7f070122;
        public static final int backsym_bt=0x7f0700ca;
        public static final int backtogallery_bt=0x7f0700db;
        public static final int barbottom=0x7f070147;
        public static final int blender_text=0x7f07000e;
        public static final int blind_box=0x7f070153;
        public static final int brushes_lay=0x7f0700c2;
        public static final int brushimg=0x7f070005;
        public static final int brushprevu=0x7f070102;
        public static final int brushsize_text=0x7f0700b8;
        public static final int bt_back=0x7f070001;
        public static final int bt_brush=0x7f07002f;
        public static final int bt_clrpalette=0x7f070030;
        public static final int bt_clrwheel=0x7f070032;
        public static final int bt_col=0x7f070002;
        public static final int bt_ok=0x7f070026;
        public static final int bt_pen=0x7f070003;
        public static final int cancel=0x7f0700bd;
        public static final int canvas1=0x7f070028;
        public static final int canvas2=0x7f07002c;
        public static final int canvas3=0x7f070029;
        public static final int canvas4=0x7f07002a;
        public static final int canvas5=0x7f07002b;
        public static final int canvas6=0x7f07002d;
        public static final int clearSym_bt=0x7f0700cb;
        public static final int clear_bt=0x7f0700c4;
        public static final int clearlastcol_bt=0x7f0700ef;
        public static final int col1=0x7f07004e;
        public static final int col10=0x7f070058;
        public static final int col11=0x7f07005a;
        public static final int col12=0x7f07005b;
        public static final int col13=0x7f07005c;
        public static final int col14=0x7f07005d;
        public static final int col15=0x7f07005e;
        public static final int col16=0x7f070060;
        public static final int col17=0x7f070061;
        public static final int col18=0x7f070062;
        public static final int col19=0x7f070063;
        public static final int col2=0x7f07004f;
        public static final int col20=0x7f070064;
        public static final int col21=0x7f070066;
        public static final int col22=0x7f070067;
        public static final int col23=0x7f070068;
        public static final int col24=0x7f070069;
        public static final int col25=0x7f07006a;
        public static final int col26=0x7f07006c;
        public static final int col27=0x7f07006d;
        public static final int col28=0x7f07006e;
        public static final int col29=0x7f07006f;
        public static final int col3=0x7f070050;
        public static final int col30=0x7f070070;
        public static final int col31=0x7f070072;
        public static final int col32=0x7f070073;
        public static final int col33=0x7f070074;
        public static final int col34=0x7f070075;
        public static final int col35=0x7f070076;
        public static final int col36=0x7f070078;
        public static final int col37=0x7f070079;
        public static final int col38=0x7f07007a;
        public static final int col39=0x7f07007b;
        public static final int col4=0x7f070051;
        public static final int col40=0x7f07007c;
        public static final int col41=0x7f07007e;
        public static final int col42=0x7f07007f;
        public static final int col43=0x7f070080;
        public static final int col44=0x7f070081;
        public static final int col45=0x7f070082;
        public static final int col46=0x7f070084;
        public static final int col47=0x7f070085;
        public static final int col48=0x7f070086;
        public static final int col49=0x7f070087;
        public static final int col5=0x7f070052;
        public static final int col50=0x7f070088;
        public static final int col51=0x7f07008a;
        public static final int col52=0x7f07008b;
        public static final int col53=0x7f07008c;
        public static final int col54=0x7f07008d;
        public static final int col55=0x7f07008e;
        public static final int col56=0x7f070090;
        public static final int col57=0x7f070091;
        public static final int col58=0x7f070092;
        public static final int col59=0x7f070093;
        public static final int col6=0x7f070054;
        public static final int col60=0x7f070094;
        public static final int col61=0x7f070096;
        public static final int col62=0x7f070097;
        public static final int col63=0x7f070098;
        public static final int col64=0x7f070099;
        public static final int col65=0x7f07009a;
        public static final int col66=0x7f07009c;
        public static final int col67=0x7f07009d;
        public static final int col68=0x7f07009e;
        public static final int col69=0x7f07009f;
        public static final int col7=0x7f070055;
        public static final int col70=0x7f0700a0;
        public static final int col71=0x7f0700a2;
        public static final int col72=0x7f0700a3;
        public static final int col73=0x7f0700a4;
        public static final int col74=0x7f0700a5;
        public static final int col75=0x7f0700a6;
        public static final int col76=0x7f0700a8;
        public static final int col77=0x7f0700a9;
        public static final int col78=0x7f0700aa;
        public static final int col79=0x7f0700ab;
        public static final int col8=0x7f070056;
        public static final int col80=0x7f0700ac;
        public static final int col81=0x7f0700ae;
        public static final int col82=0x7f0700af;
        public static final int col83=0x7f0700b0;
        public static final int col84=0x7f0700b1;
        public static final int col9=0x7f070057;
        public static final int color=0x7f0700bc;
        public static final int copylayer_bt=0x7f070132;
        public static final int curve_shape_bt=0x7f0700cf;
        public static final int darksmarge_text=0x7f070010;
        public static final int darksmudge=0x7f07000c;
        public static final int delete_bt=0x7f070136;
        public static final int diagSym_bt=0x7f0700ce;
        public static final int drawingboxAd=0x7f070146;
        public static final int edit_bt=0x7f07013e;
        public static final int erasersize_text=0x7f0700ba;
        public static final int export_bt=0x7f070148;
        public static final int eyedrop=0x7f0700dd;
        public static final int eyedrop_bt=0x7f070033;
        public static final int fast_bt=0x7f0700da;
        public static final int fill_bt=0x7f070125;
        public static final int gallery=0x7f070007;
        public static final int gapminus=0x7f070020;
        public static final int gapnumbertext1=0x7f070023;
        public static final int gapnumbertext2=0x7f070024;
        public static final int gapplus=0x7f070025;
        public static final int gaptext=0x7f07001f;
        public static final int hidesketchbar_bt=0x7f0700be;
        public static final int img1=0x7f070107;
        public static final int img10=0x7f070110;
        public static final int img11=0x7f070111;
        public static final int img12=0x7f070112;
        public static final int img13=0x7f070113;
        public static final int img14=0x7f070114;
        public static final int img15=0x7f070115;
        public static final int img16=0x7f070116;
        public static final int img17=0x7f070117;
        public static final int img18=0x7f070118;
        public static final int img19=0x7f070119;
        public static final int img2=0x7f070108;
        public static final int img20=0x7f07011a;
        public static final int img21=0x7f07011b;
        public static final int img22=0x7f07011c;
        public static final int img23=0x7f07011d;
        public static final int img24=0x7f07011e;
        public static final int img3=0x7f070109;
        public static final int img4=0x7f07010a;
        public static final int img5=0x7f07010b;
        public static final int img6=0x7f07010c;
        public static final int img7=0x7f07010d;
        public static final int img8=0x7f07010e;
        public static final int img9=0x7f07010f;
        public static final int imgcol1=0x7f07004b;
        public static final int imgv1=0x7f07012b;
        public static final int imgv2=0x7f07012a;
        public static final int imgv3=0x7f07012c;
        public static final int import_bt=0x7f070133;
        public static final int inputnameCancel_bt=0x7f07014d;
        public static final int inputnameOK_bt=0x7f07014c;
        public static final int inputname_layout=0x7f07014a;
        public static final int lasbrush_lay=0x7f0700f9;
        public static final int lastbrush1=0x7f0700fa;
        public static final int lastbrush2=0x7f0700fb;
        public static final int lastbrush3=0x7f0700fc;
        public static final int lastbrush4=0x7f0700fd;
        public static final int lastbrush5=0x7f0700fe;
        public static final int lastbrush6=0x7f0700ff;
        public static final int lastbrush7=0x7f070100;
        public static final int lastclr_lay=0x7f0700e6;
        public static final int lastcol1=0x7f0700e7;
        public static final int lastcol10=0x7f0700f3;
        public static final int lastcol11=0x7f0700f4;
        public static final int lastcol12=0x7f0700f5;
        public static final int lastcol13=0x7f0700f6;
        public static final int lastcol14=0x7f0700f7;
        public static final int lastcol2=0x7f0700e8;
        public static final int lastcol3=0x7f0700e9;
        public static final int lastcol4=0x7f0700ea;
        public static final int lastcol5=0x7f0700eb;
        public static final int lastcol6=0x7f0700ec;
        public static final int lastcol7=0x7f0700ed;
        public static final int lastcol8=0x7f0700f1;
        public static final int lastcol9=0x7f0700f2;
        public static final int lastcoltext=0x7f0700f0;
        public static final int lasttools_bt=0x7f0700c6;
        public static final int lastvs=0x7f07011f;
        public static final int layer1Img=0x7f0700b3;
        public static final int layers_bt=0x7f0700c3;
        public static final int layertext1=0x7f07012e;
        public static final int layertext2=0x7f07012d;
        public static final int layertext3=0x7f07012f;
        public static final int layertransitnbar=0x7f0700e4;
        public static final int layoutbg=0x7f07002e;
        public static final int layouttheme=0x7f070034;
        public static final int left2_bt=0x7f070127;
        public static final int left3_bt=0x7f070129;
        public static final int left_bt=0x7f070138;
        public static final int lightsmudge=0x7f07000b;
        public static final int lightsmudge_text=0x7f07000f;
        public static final int line_shape_bt=0x7f0700d0;
        public static final int mdpremiumAd=0x7f07013f;
        public static final int medium_bt=0x7f0700d9;
        public static final int merge_bt=0x7f070124;
        public static final int milleAds_layout=0x7f070105;
        public static final int miroirturnX_bt=0x7f070135;
        public static final int miroirturnY_bt=0x7f070134;
        public static final int model=0x7f0700dc;
        public static final int movie_bt=0x7f07013d;
        public static final int multizoomtext=0x7f070103;
        public static final int next_bt=0x7f070144;
        public static final int nextcolpage_bt=0x7f0700f8;
        public static final int nopictext=0x7f07013c;
        public static final int ok_bt=0x7f070137;
        public static final int opacenumbertext2=0x7f070016;
        public static final int opacitybar=0x7f070014;
        public static final int opacitytext=0x7f070011;
        public static final int opacminus=0x7f070012;
        public static final int opacnumbertext1=0x7f070015;
        public static final int opacplus=0x7f070017;
        public static final int orientalSym_bt=0x7f0700cd;
        public static final int oval_fillshape_bt=0x7f0700d6;
        public static final int oval_shape_bt=0x7f0700d5;
        public static final int paintview=0x7f0700b2;
        public static final int palettename=0x7f070031;
        public static final int pen_normal=0x7f0700b7;
        public static final int pen_rand=0x7f0700bb;
        public static final int pencilsize_text=0x7f0700b6;
        public static final int pensizebar=0x7f07001b;
        public static final int picnameEdittext=0x7f07014b;
        public static final int prevcolpage_bt=0x7f0700ee;
        public static final int previewlayout=0x7f070047;
        public static final int previous_bt=0x7f070142;
        public static final int quickstart_bt=0x7f070120;
        public static final int radiogroup1=0x7f070036;
        public static final int radiogroup2=0x7f070048;
        public static final int radionbackground=0x7f07004a;
        public static final int radiopen1=0x7f070049;
        public static final int radiotheme0=0x7f070037;
        public static final int radiotheme1=0x7f070045;
        public static final int radiotheme10=0x7f07003a;
        public static final int radiotheme11=0x7f070042;
        public static final int radiotheme12=0x7f070043;
        public static final int radiotheme13=0x7f070038;
        public static final int radiotheme14=0x7f07003b;
        public static final int radiotheme15=0x7f070044;
        public static final int radiotheme2=0x7f07003c;
        public static final int radiotheme3=0x7f070046;
        public static final int radiotheme4=0x7f07003d;
        public static final int radiotheme5=0x7f07003f;
        public static final int radiotheme6=0x7f07003e;
        public static final int radiotheme7=0x7f070040;
        public static final int radiotheme8=0x7f070041;
        public static final int radiotheme9=0x7f070039;
        public static final int randclr_box=0x7f070152;
        public static final int randlistvw=0x7f070151;
        public static final int redo=0x7f0700c7;
        public static final int regsize_bt=0x7f070101;
        public static final int regtext=0x7f070104;
        public static final int repetebar=0x7f070022;
        public static final int right1_bt=0x7f070126;
        public static final int right2_bt=0x7f070128;
        public static final int right_bt=0x7f070139;
        public static final int rond_fillshape_bt=0x7f0700d4;
        public static final int rond_shape_bt=0x7f0700d3;
        public static final int rubberpen=0x7f0700b9;
        public static final int scrollcol=0x7f07004c;
        public static final int scrolltheme=0x7f070035;
        public static final int seebar=0x7f070130;
        public static final int setting_bt=0x7f0700e5;
        public static final int shapes_bt=0x7f0700c5;
        public static final int shapes_textview=0x7f0700bf;
        public static final int shapesandtoolbar=0x7f0700c1;
        public static final int share_bt=0x7f070149;
        public static final int showsketchbar_bt=0x7f0700c0;
        public static final int sizeminus=0x7f070019;
        public static final int sizenumbertext1=0x7f07001c;
        public static final int sizenumbertext2=0x7f07001d;
        public static final int sizeplus=0x7f07001e;
        public static final int sizetext=0x7f070018;
        public static final int sketch_bar=0x7f0700b4;
        public static final int sketch_pen=0x7f0700b5;
        public static final int slow_bt=0x7f0700d8;
        public static final int smudge1=0x7f070009;
        public static final int smudge_bar=0x7f070008;
        public static final int smudge_blend=0x7f07000a;
        public static final int smudge_bt=0x7f070004;
        public static final int smudge_text=0x7f07000d;
        public static final int square_fillshape_bt=0x7f0700d2;
        public static final int square_shape_bt=0x7f0700d1;
        public static final int sumpictext=0x7f070145;
        public static final int symetrysetLout=0x7f0700c9;
        public static final int tableimg=0x7f070140;
        public static final int texttitre=0x7f070106;
        public static final int titre_tool=0x7f070150;
        public static final int titretext=0x7f070143;
        public static final int topbar=0x7f070141;
        public static final int topbar2=0x7f07013a;
        public static final int trainsition_bt=0x7f070123;
        public static final int v8=0x7f070121;
        public static final int verticalSym_bt=0x7f0700cc;
        public static final int videtext=0x7f070027;
        public static final int videtext1=0x7f070013;
        public static final int videtext2=0x7f07001a;
        public static final int videtext3=0x7f070021;
        public static final int zoom_100pc_bt=0x7f0700df;
        public static final int zoom_bt=0x7f0700c8;
        public static final int zoom_ok_bt=0x7f0700e2;
        public static final int zoombar=0x7f0700e3;
        public static final int zoomlayout=0x7f0700de;
        public static final int zoomtext=0x7f0700e1;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int planet_prompt=0x7f060002;
    }
    public static final class styleable {
        /** Attributes that can be used with a Gallery.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Gallery_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #Gallery_android_galleryItemBackground
         */
        public static final int[] Gallery = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery} array.


          @attr name android:galleryItemBackground
        */
        public static final int Gallery_android_galleryItemBackground = 0;
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor primaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor secondaryTextColor}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}
