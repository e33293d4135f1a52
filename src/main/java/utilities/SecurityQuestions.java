/*
 * Holds ten security-question prompts in a shared static list. The list is filled once when the
 * class first loads and is read through the public field.
 */
package utilities;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestions {
	public static List<String> questions;

	static {
		// The static block runs once at class load, so the entries keep this insertion order at
		// indexes 0 to 9.
		questions = new ArrayList<>();
		questions.add("What is your favorite movie?");
		questions.add("What is the name of your favorite childhood friend?");
		questions.add("What was your favorite food as a child?");
		questions.add("What was the name of the hospital where you were born?");
		questions.add("Where were you when you had your first kiss?");
		questions.add("When you were young, what did you want to be when you grew up?");
		questions.add("What was the last name of your 10th class teacher?");
		questions.add("Where were you when you had your first cigarette?");
		questions.add("Where did you and your spouse meet first time?");
		questions.add("What is the name of the hero/heroin whom you hate most?");
		
	}
	
}
