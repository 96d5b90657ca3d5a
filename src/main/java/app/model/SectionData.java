/*
 * Titled group of MediaInfo items with an expanded flag. The list is stored as given, not copied,
 * so later changes to it show here.
 */
package app.model;

import analytics.MediaInfo;

import java.util.List;

public class SectionData {
  public List<MediaInfo> items;
  public String title;
  public boolean expanded;

  public SectionData(String title, List<MediaInfo> list, boolean expand) {
    this.title = title;
    this.items = list;
    this.expanded = expand;
  }
}
