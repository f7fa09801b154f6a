// Stand-in for EaseIMKit's EaseUser: a user profile handed to the kit (the app sets no fields).
package com.hyphenate.easeui.domain;

public class EaseUser {
}
