/*
 * Supplies Thai display text for the SDK's interface keys through the LanguageInterface lookup. A
 * private static table is filled once when the class loads, and get reads from it. An unknown key
 * does not fail: it comes back as a marker string that names the class and the key, so a gap in
 * the table shows up on screen instead of as null.
 */
package com.rallara.gamesdk.thailand.language;

import java.util.HashMap;

public class Thailand implements LanguageInterface {
	/**
	 * Shared by every instance, because it is static. In this class, entries are only added in the
	 * static block below, so lookups after class loading only read the table.
	 */
	private static HashMap<String, String> language;

	static {
		// The static block runs once at class load, before any call to get can reach the map.
		// Putting an existing key again would silently replace its earlier text.
		language = new HashMap<String, String>();
		language.put("login", "บัญชีผู้ใช้");
		language.put("guest_login", "ผู้เยี่ยมชม");
		language.put("chose_logintype", "เลือกการเข้าสู่ระบบ");
		language.put("net_exception", "อินเตอร์เน็ตผิดพลาด  กรุณาลองใหม่ภายหลัง");
		language.put("welcomeback", "ยินดีที่กลับมาอีกครั้ง");
		language.put("welcomeGuest", "ยินดีต้อนรับผู้เยี่ยมชม");
		language.put("yinsitiaokuan", "เงื่อนไขการให้บริการ");
		language.put("forgetpassword", "ลืมรหัสผ่าน");
		language.put("pleaseinputaccout", "กรุณาใส่ชื่อบัญชีผู้ใช้");
		language.put("pleaseinputpassword", "กรูณาใส่รหัสผ่าน");
		language.put("account", "บัญชีผู้ใช้");
		language.put("password", "รหัสผ่าน");
		language.put("register", "ลงทะเบียน");
		language.put("denglu", "เข้าสู่ระบบ");
		language.put("accountRegister", "บัญชีลงทะเบียน");
		language.put("passwordNotSame", "ยืนยันรหัสผ่านไม่ถูกต้อง กรุณาใส่อีกครั้ง");
		language.put("registersuccess", "ลงทะเบียนสำเร็จ");
		// The 6-15 character rule is display text only; nothing in this class checks input
		// lengths.
		language.put("accountrule", "บัญชีผู้ใช้(6-15 ตัว อังกฤษหรือตัวเลข)");
		language.put("passwordrule", "รหัสผ่าน(6-15 ตัว อังกฤษหรือตัวเลข)");
		language.put("setNewPassword", "ตั้งค่ารหัสผ่าน");
		language.put("newpasswordrule", "รหัสผ่านใหม่(6-15 ตัวอักษรหรือตัวเลข)");
		language.put("passwordrule2", "ยืนยันรหัสผ่าน(6-15 ตัวอักษรหรือตัวเลข)");
		language.put("findpassword", "กู้รหัสผ่าน");
		language.put("findpasswordtips", "กรุณาใส่อีเมล์ที่ใช้ผูกมัดบัญชี");
		language.put("yes", "ยืนยัน");
		language.put("codeinput", "กรุณาใส่รหัสยืนยัน");
		language.put("getcode", "ได้รับรหัสยืนยัน");
		language.put("bindaccount", "ผูกบัญชี");
		language.put("bind", "ผูกมัด");
		language.put("bindemail", "ผูกมัดบัญชีอีเมล์");
		language.put("changepassword", "แก้ไขรหัสผ่าน");
		language.put("currentpassword", "รหัสผ่านปัจจุบัน");
		language.put("yonghuzhongxin", "ข้อมูลผู้เล่น");
		language.put("email", "อีเมล์");
		language.put("exitcurrentaccount", "ออกจากบัญชี");
		// This key maps to itself, so the brand name is shown unchanged.
		language.put("Facebook", "Facebook");
		language.put("service", "บริการ");
		language.put("hideFLBall", "ต้องการซ่อนปุ่มหรือไม่  เข้าสู่ระบบอีกครั้งปุ่มก็จะแสดงปกติ");
		language.put("shi", "ใช่");
		language.put("fou", "ไม่ใช่");
		language.put("isexitcurrentaccount", "ออกจากบัญชี");
		language.put("accountException", "บัญชีผู้ใช้ไม่ถูกต้อง กรุณาลองอีกครั้ง");
		language.put("passwordException", "รหัสผ่านไม่ถูกต้อง กรุณาลองอีกครั้ง");
		language.put("pleaseInpputBindedEmail", "กรุณาใส่อีเมล์ที่ใช้ผูกมัดบัญชี");
		language.put("pleaseInpputCode", "กรุณาใส่รหัสยืนยัน 6 หลัก จากอีเมล์ที่ได");
		language.put("emailException", "รูปแบบอีเมล์ไม่ถูกต้อง กรุณาลองอีกครั้ง");
		language.put("pleaseInputNewPassword", "กรุณาใส่รหัสผ่านใหม");
		language.put("pleaseInputPasswordAgain", "กรุณาใส่รหัสผ่านอีกครั้ง");
		language.put("passwordNotSameNew", "รหัสผ่านไม่ตรงกัน กรุณาลองอีกครั้ง");
		language.put("notBind", "ไม่ผูกมัด");
		language.put("change", "แก้ไข");
		language.put("pleaseInputToBindEmail", "กรุณาใส่อีเมล์ที่ต้องการผูกมัด");
		language.put("bindEmailSuccess", "ผูกมัดบัญชีอีเมล์สำเร็จ");
		language.put("bindSuccess", "ผูกมัดสำเร็จ");
		language.put("pleaseInputCurrentPassword", "กรุณาใส่รหัสผ่านปัจจุบัน");
		language.put("newPasswordException", "รหัสผ่านใหม่ผิดพลาด  กรุณาลองอีกครั้ง");
		language.put("changePasswordSuccess", "แก้ไขรหัสผ่านสำเร็จ");
		language.put("helpCenter", "ช่วยเหลือ");
		language.put("haveMessage", "ท่านได้รับข้อความจากผู้บริการ");
	}

	@Override
	public String get(String key) {
		// HashMap returns null both for a key that is absent and for a null key, because no null
		// key is ever stored.
		String value = language.get(key);
		if (value == null) {
			// For example, get("foo") returns "Thailand key=foo", and get(null) returns "Thailand
			// key=null".
			value = Thailand.class.getSimpleName() + " key=" + key;
		}
		// The result is never null, so callers can display it directly.
		return value;
	}

}
