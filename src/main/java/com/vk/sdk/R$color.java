package com.vk.sdk;

/**
 * Generated colour resource IDs; each value must match the compiled resource table.
 */
public final class R$color
{
  public static final int vk_black = 2131427346;
  public static final int vk_black_pressed = 2131427347;
  public static final int vk_clear = 2131427348;
  public static final int vk_color = 2131427349;
  public static final int vk_grey_color = 2131427350;
  public static final int vk_light_color = 2131427351;
  public static final int vk_share_blue_color = 2131427352;
  public static final int vk_share_gray_line = 2131427353;
  public static final int vk_share_link_color = 2131427354;
  public static final int vk_share_link_title_color = 2131427355;
  public static final int vk_share_top_blue_color = 2131427356;
  public static final int vk_white = 2131427357;
}
