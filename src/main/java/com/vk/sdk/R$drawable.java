package com.vk.sdk;

/**
 * Generated drawable resource IDs, in the same range as the packaged resources.
 */
public final class R$drawable
{
  public static final int ic_ab_app = 2130837549;
  public static final int ic_ab_done = 2130837550;
  public static final int vk_clear_shape = 2130837568;
  public static final int vk_gray_transparent_shape = 2130837569;
  public static final int vk_share_send_button_background = 2130837570;
}
