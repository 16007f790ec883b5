/*
 * Holds one game's detail record: download fields, text, counts, score, images and type tags, plus
 * a needUpdate flag. Getters for String fields return "" instead of null, and getters for list
 * fields return a fresh empty ArrayList, so callers can use results without null checks.
 * getDownloadGame copies the download-related fields into a DownloadGame, stores the type list as
 * a JSON string and saves it.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGameDetail implements Serializable {


  /**
   * Stays null until set; unlike the String getters, its getter substitutes no default.
   */
  private GameTopImg gameTopImg;

  public GameTopImg getGameTopImg() {
    return gameTopImg;
  }

  public void setGameTopImg(GameTopImg gameTopImg) {
    this.gameTopImg = gameTopImg;
  }


  private String appImageUrl;
  private String apkMd5;
  private String apkUrl;
  private String appVideoCover;
  private String appContent;
  private String appIconUrl;
  private String appIntro;
  private String appName;
  private String appPkg;

  public static final int GAME_IMG_V=0;
  public static final int GAME_IMG_H=1;

  /**
   * Numeric fields default to 0 and are returned as stored, so a stored 0 cannot be told apart
   * from a value that was never set.
   */
  private int appSize;
  private int appVerCode;
  private String appVerName;
  private int commentCount;
  private int downloadCount;
  private String effect3D;
  private int isAcross;
  private int isCollect;
  private int isDownload;
  private int myCommentCount;
  private String newFeatures;
  private String releaseTime;
  private double score;
  private int type3D;

  private List<String> imageInfoList;


  private List<GameTypeListBean> gameTypeList;
  private List<ImgTypesBean> imgTypes;

  public String getAppImageUrl() {
    // Null maps to "", so a missing URL reads as empty instead of failing on use; the stored field
    // itself stays null.
    if(appImageUrl==null){
      return "";
    }else {
      return appImageUrl;
    }
  }

  public void setAppImageUrl(String appImageUrl) {
    this.appImageUrl = appImageUrl;
  }

  public String getApkMd5() {
    if(apkMd5==null){
      return "";
    }else {
      return apkMd5;
    }
  }

  public void setApkMd5(String apkMd5) {
    this.apkMd5 = apkMd5;
  }

  public String getApkUrl() {
    if(apkUrl==null){
      return "";
    }else {
      return apkUrl;
    }

  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public String getAppVideoCover() {
    if(appVideoCover==null){
      return "";
    }else {
      return appVideoCover;
    }
  }

  public void setAppVideoCover(String appVideoCover) {
    this.appVideoCover = appVideoCover;
  }

  public String getAppContent() {
    if(appContent==null){
      return "";
    }else {
      return appContent;
    }

  }

  public void setAppContent(String appContent) {
    this.appContent = appContent;
  }

  public String getAppIconUrl() {
    if(appIconUrl==null){
      return "";
    }else {
      return appIconUrl;
    }
  }

  public void setAppIconUrl(String appIconUrl) {
    this.appIconUrl = appIconUrl;
  }

  public String getAppIntro() {
    if(appIntro==null){
      return "";
    }else {
      return appIntro;
    }
  }

  public void setAppIntro(String appIntro) {
    this.appIntro = appIntro;
  }

  public String getAppName() {
    if(appName==null){
      return "";
    }else {
      return appName;
    }
  }

  /**
   * Same null-to-"" rule as the other String getters, although the field is declared below it.
   */
  public String getLinkUrl() {
    if(linkUrl==null){
      return "";
    }else {
      return linkUrl;
    }

  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  private String linkUrl;

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppPkg() {
    if(appPkg==null){
      return "";
    }else {
      return appPkg;
    }
  }

  public void setAppPkg(String appPkg) {
    this.appPkg = appPkg;
  }

  public List<String> getImageInfoList() {
    // The empty list is created on each call and not stored, so anything added to it is lost;
    // setImageInfoList is needed to keep a list. Once a list is set, that same instance is
    // returned, so changes to it change this object.
    if(imageInfoList==null){
      return new ArrayList<String>();
    }else {
      return imageInfoList;
    }

  }

  public void setImageInfoList(List<String> imageInfoList) {
    this.imageInfoList = imageInfoList;
  }

  public int getAppSize() {
    return appSize;
  }

  public void setAppSize(int appSize) {
    this.appSize = appSize;
  }

  public int getAppVerCode() {
    return appVerCode;
  }

  public void setAppVerCode(int appVerCode) {
    this.appVerCode = appVerCode;
  }

  public String getAppVerName() {
    if(appVerName==null){
      return "";
    }else {
      return appVerName;
    }
  }

  public void setAppVerName(String appVerName) {
    this.appVerName = appVerName;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public void setCommentCount(int commentCount) {
    this.commentCount = commentCount;
  }

  public int getDownloadCount() {
    return downloadCount;
  }

  public void setDownloadCount(int downloadCount) {
    this.downloadCount = downloadCount;
  }

  public String getEffect3D() {
    if(effect3D==null){
      return "";
    }else {
      return effect3D;
    }

  }

  public void setEffect3D(String effect3D) {
    this.effect3D = effect3D;
  }

  public int getIsAcross() {
    return isAcross;
  }

  public void setIsAcross(int isAcross) {
    this.isAcross = isAcross;
  }

  public int getIsCollect() {
    return isCollect;
  }

  /**
   * Any nonzero isCollect counts as collected: 1 or 2 give true, and only 0 gives false.
   */
  public boolean isCollect(){
    return isCollect!=0;
  }

  public void setIsCollect(int isCollect) {
    this.isCollect = isCollect;
  }

  public int getIsDownload() {
    return isDownload;
  }

  public void setIsDownload(int isDownload) {
    this.isDownload = isDownload;
  }

  public int getMyCommentCount() {
    return myCommentCount;
  }

  public void setMyCommentCount(int myCommentCount) {
    this.myCommentCount = myCommentCount;
  }

  public String getNewFeatures() {
    if(newFeatures==null){
      return "";
    }
    return newFeatures;
  }

  public void setNewFeatures(String newFeatures) {
    this.newFeatures = newFeatures;
  }

  public String getReleaseTime() {
    if(releaseTime==null){
      return "";
    }else {
      return releaseTime;
    }
  }

  public void setReleaseTime(String releaseTime) {
    this.releaseTime = releaseTime;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public int getType3D() {
    return type3D;
  }

  @ColumnIgnore
  private boolean needUpdate=false;

  public boolean isNeedUpdate() {
    return needUpdate;
  }

  public void setNeedUpdate(boolean needUpdate) {
    this.needUpdate = needUpdate;
  }

  public void setType3D(int type3D) {
    this.type3D = type3D;
  }

  public List<GameTypeListBean> getGameTypeList() {
    if(gameTypeList==null){
      return new ArrayList<GameTypeListBean>();
    }else {
      return gameTypeList;
    }
  }

  public void setGameTypeList(List<GameTypeListBean> gameTypeList) {
    this.gameTypeList = gameTypeList;
  }

  public List<ImgTypesBean> getImgTypes() {
    if(imgTypes==null){
      return new ArrayList<ImgTypesBean>();
    }else {
      return imgTypes;
    }
  }

  public void setImgTypes(List<ImgTypesBean> imgTypes) {
    this.imgTypes = imgTypes;
  }

  /**
   * Serializable like its outer class, so a NewGameDetail holding one can still be serialized.
   * imgUrl reads as "" when null, while imgType is returned as stored.
   */
  public static class GameTopImg implements Serializable{
    private int imgType;
    private String imgUrl;

    public int getImgType() {
      return imgType;
    }

    public void setImgType(int imgType) {
      this.imgType = imgType;
    }

    public String getImgUrl() {
      if(imgUrl==null){
        return "";
      }else {
        return imgUrl;
      }
    }

    public void setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
    }
  }

  /**
   * One type tag; getGameTypeList returns these, and getDownloadGame serializes that list to JSON.
   */
  public static class GameTypeListBean implements Serializable{
    private int type;
    private String typeName;


    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getTypeName() {
      if(typeName==null){
        return "";
      }else {
        return typeName;
      }
    }

    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }
  }


  public DownloadGame getDownloadGame() {
    // The new DownloadGame is returned even when a setter or save throws; the exception is only
    // printed, so the caller may get a partly filled, unsaved object.
    DownloadGame download=new DownloadGame();
    try {
      download.setAppName(getAppName());
      download.setAppPkg(getAppPkg());
      download.setApkMd5(getApkMd5());
      download.setApkUrl(getApkUrl());
      download.setAppSize(getAppSize());
      download.setAppIconUrl(getAppIconUrl());
      // Score is narrowed from double to float to fit the DownloadGame setter.
      download.setScore((float)getScore());
      Gson gson=new Gson();
      // The type list is stored as a JSON string; with no list set, the empty-list getter makes
      // this [] rather than null.
      download.setGameTypeList(gson.toJson(getGameTypeList()));
      download.setAppVerCode(getAppVerCode());
      // Each call creates and saves a new DownloadGame built from the current field values.
      download.save();
    }catch (Exception e){
      e.printStackTrace();
    }

    return download;
  }
}
