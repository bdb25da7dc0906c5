package com.zenratra.social.login;

/**
 * Marks what a provider's SDK answered for the signed-in account, carried by SocialUser.
 */
public interface LoginToken {
}
