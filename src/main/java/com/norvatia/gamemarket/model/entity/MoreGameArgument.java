/*
 * Serializable holder of the parameters for a more-games list: a package name, a game type id and
 * name, and a MoreGameType that chooses which kind of list.
 */
package com.norvatia.gamemarket.model.entity;

import java.io.Serializable;

public class MoreGameArgument implements Serializable {
  /**
   * Values for MoreGameType; setMoreGameType accepts any int without checking it against them.
   */
  public static final int MOREGAMETYPE_SIMILAR = 0;
  public static final int MOREGAMETYPE_MIGHTLIKE = 1;
  public static final int MOREGAMETYPE_GAMETYPE = 2;

  public String getmAppPkg() {
    return mAppPkg;
  }

  public void setmAppPkg(String mAppPkg) {
    this.mAppPkg = mAppPkg;
  }

  private String mAppPkg;

  private int gameType;
  private int MoreGameType;//type:猜你喜欢     type:类型  type:相似
  private String gameTypeName;

  public int getGameType() {
    return gameType;
  }

  public void setGameType(int gameType) {
    this.gameType = gameType;
  }

  public int getMoreGameType() {
    return MoreGameType;
  }

  public void setMoreGameType(int moreGameType) {
    MoreGameType = moreGameType;
  }

  public String getGameTypeName() {
    return gameTypeName;
  }

  public void setGameTypeName(String gameTypeName) {
    this.gameTypeName = gameTypeName;
  }
}
