package me.belratro.activity;

import me.belratro.auth.ListRequest;

/**
 * The videos of one owner, a user or (negative id) a group.
 */
public class VideoListLoader extends ListRequest
{
  public VideoListLoader(long ownerId)
  {
    super(false, 100L);
    this.params.put("owner_id", ownerId);
    this.method = "video.get";
  }
}
