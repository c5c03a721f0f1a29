package com.privozo.game.com;

public abstract class SdkBridge{   
   //显示广告
   public abstract void addAdv();
    //显示小广告
   public abstract void addSmallAdv();
   //显示剧情（或先问是否再看一遍）
   public abstract void showStory(); 
   //隐藏广告
   public abstract void removeAdv();
   /**
    * Optional hooks do nothing by default, and isAdLoaded defaults to false.
    */
   public void handAddAdv(){}
   public void sendText(String text){
	   
   }
    public boolean isAdLoaded(){
   	 return false;
    }  
    /**
     * By default this only calls GameController.onIdle.
     */
    public void showExitPrompt (){
    	GameController.onIdle();
    }
    public void showOfferWall(){}

    public void showRatingDialog(){}
    
    public void grantPendingRewards(){}
    
    public void clearPendingRewards(){}
  
}
