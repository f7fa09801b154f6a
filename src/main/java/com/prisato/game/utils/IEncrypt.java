/*
 * Contract for a reversible string transform: encrypt content, decrypt data back.
 */
package com.prisato.game.utils;

public interface IEncrypt {

    String encrypt(String content);

    String decrypt(String data);
}
