package com.vk.sdk;

/**
 * Generated string IDs; vk_retry is set in the static block.
 */
public final class R$string
{
  public static final int vk_enter_captcha_text = 2131099773;
  public static final int vk_name = 2131099774;
  public static final int vk_new_message_text = 2131099775;
  public static final int vk_new_post_settings = 2131099776;
  public static final int vk_retry;
  public static final int vk_send = 2131099778;
  public static final int vk_share = 2131099779;

  static
  {
    vk_retry = 2131099777;
  }
}
