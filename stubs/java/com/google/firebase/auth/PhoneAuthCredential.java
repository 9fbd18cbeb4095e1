// Stand-in for Firebase Auth's PhoneAuthCredential: the credential a phone verification hands on.
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
