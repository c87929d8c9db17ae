/*
 * Collects named int identifiers so other code can refer to them by name. Two kinds of field are
 * mixed here. Those with an initializer on the declaration are compile-time constants that javac
 * copies into every class using them. Those set in a static block are read from this class at run
 * time and can't serve as switch case labels.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

// Auto-generated resource constants for IdResources.
public final class IdResources
{
	/**
	 * This is a blank final set in the next static block, so reading it runs this class's static
	 * initialization and it can't be a case label. action_bar_root below, by contrast, is a true
	 * constant.
	 */
	public static final int action_bar;
	static{ action_bar = 2131165229; }
	public static final int action_bar_activity_content;
	static{ action_bar_activity_content = 2131165230; }
	public static final int action_bar_container;
	static{ action_bar_container = 2131165231; }
	/**
	 * Declaration order does not follow value order. This field, 2131165241, comes before
	 * action_bar_subtitle at 2131165234, so don't infer a value from a field's position.
	 */
	public static final int action_menu_presenter;
	static{ action_menu_presenter = 2131165241; }
	public static final int action_mode_close_button;
	static{ action_mode_close_button = 2131165244; }
	public static final int action_bar_subtitle;
	static{ action_bar_subtitle = 2131165234; }
	public static final int action_bar_title;
	static{ action_bar_title = 2131165235; }
	public static final int action_context_bar;
	static{ action_context_bar = 2131165237; }
	public static final int action_mode_bar_stub;
	static{ action_mode_bar_stub = 2131165243; }
	public static final int contentPanel;
	static{ contentPanel = 2131165337; }
	/**
	 * The inline literal makes this a constant variable. Changing its value means recompiling
	 * every class that reads it, because they hold a copy. The static-block fields above take
	 * effect by recompiling this class alone.
	 */
	public static final int action_bar_root = 2131165232;
	public static final int action_bar_spinner = 2131165233;
	public static final int action_menu_divider = 2131165240;
	public static final int alertTitle;
	static{ alertTitle = 2131165253; }
	public static final int spacer;
	static{ spacer = 2131165580; }
	public static final int submit_area;
	static{ submit_area = 2131165598; }
	public static final int topPanel;
	static{ topPanel = 2131165633; }
	public static final int buttonPanel;
	static{ buttonPanel = 2131165318; }
	public static final int customPanel;
	static{ customPanel = 2131165341; }
	public static final int parentPanel;
	static{ parentPanel = 2131165500; }
	public static final int split_action_bar;
	static{ split_action_bar = 2131165582; }
	/**
	 * action_mode_bar (2131165242) and action_mode_bar_stub (2131165243) are adjacent values. Only
	 * this one is a constant, so a switch can name only this one.
	 */
	public static final int action_mode_bar = 2131165242;
	public static final int icon_group = 2131165394;
	public static final int action_image = 2131165239;
	public static final int action_text = 2131165247;
	public static final int action_divider = 2131165238;
	public static final int action_container = 2131165236;
	public static final int actions = 2131165248;
	public static final int activity_chooser_view_content = 2131165249;
	public static final int async = 2131165256;

	public static final int blocking = 2131165270;
	public static final int forever = 2131165377;

	public static final int add = 2131165252;
	public static final int chronometer = 2131165328;

	public static final int normal = 2131165490;

	public static final int tabMode = 2131165601;

	public static final int text = 2131165611;
	public static final int text2 = 2131165612;
	/**
	 * checkbox (2131165325) and checked (2131165326) are neighbours by value though declared
	 * apart. unchecked is far off at 2131165662 because its name sorts under u.
	 */
	public static final int checkbox = 2131165325;

	public static final int right_icon = 2131165532;

	public static final int up = 2131165664;
	public static final int message;
	static{ message = 2131165473; }
	public static final int screen = 2131165547;
	public static final int decor_content_parent;
	static{ decor_content_parent = 2131165343; }
	public static final int edit_query;
	static{ edit_query = 2131165355; }
	public static final int home = 2131165389;
	/**
	 * title, titleDividerNoCustom and title_template are static-block fields valued 2131165625,
	 * 2131165626 and 2131165629. The capital D sorts before the underscore, which puts
	 * titleDividerNoCustom second.
	 */
	public static final int title;
	static{ title = 2131165625; }
	public static final int right_side = 2131165533;

	public static final int icon = 2131165393;
	public static final int image = 2131165396;
	public static final int italic = 2131165419;
	public static final int wrap_content = 2131165679;
	public static final int line1 = 2131165440;
	public static final int line3 = 2131165441;
	public static final int uniform = 2131165663;

	/**
	 * Values rise with the names' character order. listMode (2131165446) comes just below
	 * list_item (2131165447) because 'M' sorts before '_'.
	 */
	public static final int listMode = 2131165446;

	public static final int multiply = 2131165476;
	public static final int none = 2131165489;

	public static final int notification_background = 2131165492;
	public static final int notification_main_column = 2131165493;
	public static final int notification_main_column_container = 2131165494;

	/**
	 * The search_ fields form the consecutive run 2131165551 to 2131165560 in name order.
	 * search_badge and search_bar are constants, while the other eight are static-block fields.
	 */
	public static final int search_voice_btn;
	static{ search_voice_btn = 2131165560; }
	public static final int search_close_btn;
	static{ search_close_btn = 2131165554; }
	public static final int search_src_text;
	static{ search_src_text = 2131165559; }
	public static final int search_plate;
	static{ search_plate = 2131165558; }
	public static final int search_edit_frame;
	static{ search_edit_frame = 2131165555; }

	public static final int group_divider;
	static{ group_divider = 2131165384; }
	public static final int info = 2131165417;
	/**
	 * content (2131165336) sorts just before contentPanel (2131165337). Both are static-block
	 * fields, so neither can be a case label.
	 */
	public static final int content;
	static{ content = 2131165336; }
	public static final int shortcut;
	static{ shortcut = 2131165568; }
	public static final int textSpacerNoTitle;
	static{ textSpacerNoTitle = 2131165614; }
	public static final int submenuarrow;
	static{ submenuarrow = 2131165597; }
	public static final int search_badge = 2131165551;
	public static final int search_bar = 2131165552;
	public static final int search_mag_icon;
	static{ search_mag_icon = 2131165557; }
	public static final int search_button;
	static{ search_button = 2131165553; }
	public static final int search_go_btn;
	static{ search_go_btn = 2131165556; }


	public static final int titleDividerNoCustom;
	static{ titleDividerNoCustom = 2131165626; }
	public static final int custom;
	static{ custom = 2131165340; }
	public static final int textSpacerNoButtons;
	static{ textSpacerNoButtons = 2131165613; }
	/**
	 * scrollIndicatorDown, scrollIndicatorUp and scrollView hold 2131165548, 2131165549 and
	 * 2131165550, in name order rather than the order declared here.
	 */
	public static final int scrollIndicatorDown;
	static{ scrollIndicatorDown = 2131165548; }
	public static final int scrollView;
	static{ scrollView = 2131165550; }
	public static final int scrollIndicatorUp;
	static{ scrollIndicatorUp = 2131165549; }
	public static final int list_item = 2131165447;
	public static final int progress_circular = 2131165508;
	public static final int progress_horizontal = 2131165509;
	public static final int radio = 2131165512;
	public static final int select_dialog_listview = 2131165564;
	public static final int dialog_button = 2131165348;
	public static final int expand_activities_button = 2131165361;
	public static final int expanded_menu = 2131165362;
	public static final int default_activity_button = 2131165344;
	public static final int off = 2131165495;
	public static final int on = 2131165496;
	public static final int checked = 2131165326;
	public static final int unchecked = 2131165662;

	/**
	 * src_atop, src_in and src_over take three consecutive values starting at 2131165586, ordered
	 * by their suffixes.
	 */
	public static final int src_atop = 2131165586;
	public static final int src_in = 2131165587;
	public static final int src_over = 2131165588;
	/**
	 * Values follow the names' character order, not the numeric suffix: 0, 1, 10 to 19, 2, 20 to
	 * 29, 3, 30, 31, then 4 to 9. So an id can't be computed as action_0 plus n. For n = 2 that
	 * gives 2131165197, which is action_10, while action_2 is 2131165207.
	 */
	public static final int accessibility_custom_action_0 = 2131165195;
	public static final int accessibility_custom_action_1 = 2131165196;
	public static final int accessibility_custom_action_2 = 2131165207;
	public static final int accessibility_custom_action_3 = 2131165218;
	public static final int accessibility_custom_action_4 = 2131165221;
	public static final int accessibility_custom_action_5 = 2131165222;
	public static final int accessibility_custom_action_6 = 2131165223;
	public static final int accessibility_custom_action_7 = 2131165224;
	public static final int accessibility_custom_action_8 = 2131165225;
	public static final int accessibility_custom_action_9 = 2131165226;
	public static final int accessibility_custom_action_10 = 2131165197;
	public static final int accessibility_custom_action_11 = 2131165198;
	public static final int accessibility_custom_action_12 = 2131165199;
	public static final int accessibility_custom_action_13 = 2131165200;
	public static final int accessibility_custom_action_14 = 2131165201;
	public static final int accessibility_custom_action_15 = 2131165202;
	public static final int accessibility_custom_action_16 = 2131165203;
	public static final int accessibility_custom_action_17 = 2131165204;
	public static final int accessibility_custom_action_18 = 2131165205;
	public static final int accessibility_custom_action_19 = 2131165206;
	public static final int accessibility_custom_action_20 = 2131165208;
	public static final int accessibility_custom_action_21 = 2131165209;
	public static final int accessibility_custom_action_22 = 2131165210;
	public static final int accessibility_custom_action_23 = 2131165211;
	public static final int accessibility_custom_action_24 = 2131165212;
	public static final int accessibility_action_clickable_span = 2131165194;
	public static final int accessibility_custom_action_25 = 2131165213;
	public static final int accessibility_custom_action_26 = 2131165214;
	public static final int accessibility_custom_action_27 = 2131165215;
	public static final int accessibility_custom_action_28 = 2131165216;
	public static final int accessibility_custom_action_29 = 2131165217;
	public static final int accessibility_custom_action_30 = 2131165219;
	public static final int accessibility_custom_action_31 = 2131165220;
	public static final int tag_screen_reader_focusable = 2131165606;

	/**
	 * The eight tag_ values run consecutively from 2131165602 (tag_accessibility_actions) to
	 * 2131165609 (tag_unhandled_key_listeners) in name order, not in the order declared here.
	 */
	public static final int tag_transition_group = 2131165607;
	public static final int tag_unhandled_key_event_manager = 2131165608;
	public static final int tag_unhandled_key_listeners = 2131165609;
	public static final int tag_accessibility_actions = 2131165602;
	public static final int tag_accessibility_heading = 2131165604;
	public static final int tag_accessibility_pane_title = 2131165605;
	public static final int tag_accessibility_clickable_spans = 2131165603;

	public static final int time = 2131165623;
	/**
	 * This is the last static-block field. The static blocks run in textual order while the class
	 * initializes, which finishes before another class can read any of these values.
	 */
	public static final int title_template;
	static{ title_template = 2131165629; }
}
