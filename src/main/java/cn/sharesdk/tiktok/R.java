package cn.sharesdk.tiktok;

public final class R {

  private R() {

  }
}
