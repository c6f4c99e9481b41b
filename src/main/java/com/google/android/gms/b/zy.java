package com.google.android.gms.b;

/**
 * Implements zx, which has no members to provide.
 */
public class zy
  implements zx
{
}
