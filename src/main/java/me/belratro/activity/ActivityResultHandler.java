package me.belratro.activity;

import android.content.Intent;

/**
 * Takes the result of an activity that Main started for a result; true once it has used it.
 */
public interface ActivityResultHandler
{
  boolean handleResult(int requestCode, int resultCode, Intent data);
}
