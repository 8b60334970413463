package com.talrator.mysdk.core.login;

/**
 * What a login check tells of the user: the age, -1 when unknown.
 */
public class UserData {
    private final int age;

    public UserData(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "UserData{age=" + age + "}";
    }
}
