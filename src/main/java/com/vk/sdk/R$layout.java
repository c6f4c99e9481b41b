package com.vk.sdk;

/**
 * Generated layout IDs, assigned in the static block below.
 */
public final class R$layout
{
  public static final int vk_captcha_dialog;
  public static final int vk_open_auth_dialog;
  public static final int vk_share_dialog;

  /**
   * Fields are final, so they can be assigned only once here.
   */
  static
  {
    vk_captcha_dialog = 2130903058;
    vk_open_auth_dialog = 2130903059;
    vk_share_dialog = 2130903060;
  }
}
