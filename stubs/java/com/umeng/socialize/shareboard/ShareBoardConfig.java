// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.shareboard;

/** Looks of the share board; the stand-in shows no board, so it holds nothing. */
public class ShareBoardConfig {
}
