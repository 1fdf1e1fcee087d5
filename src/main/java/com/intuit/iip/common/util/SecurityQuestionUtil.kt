/*
 * Supplies the sign-up security questions as eleven SecurityQuestionMetaData entries in a fixed
 * order. Each entry pairs an English question literal that never changes with a string resource
 * resolved through the given context, so the second value follows the app's current locale and
 * resources.
 */
package com.intuit.iip.common.util

import android.content.Context

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.dto.SecurityQuestionMetaData

/**
 * Builds a new list on each call, with strings looked up in the context at call time. Reordering
 * or removing entries changes the list callers receive, and the English literals stay as written
 * whatever the locale.
 */
fun getListOfSecurityQuestionMetaData(context: Context): List<SecurityQuestionMetaData> {
    return listOf(
        SecurityQuestionMetaData(
            "What is the name of your best friend from childhood?",
            context.getString(R.string.sign_up_question_childhood_bestfriend)
        ),
        SecurityQuestionMetaData(
            "Who was your childhood hero?",
            context.getString(R.string.sign_up_question_childhood_hero)
        ),
        SecurityQuestionMetaData(
            "What is your favorite vacation spot?",
            context.getString(R.string.sign_up_question_vacation_spot)
        ),
        SecurityQuestionMetaData(
            "What is the name of your favorite musician?",
            context.getString(R.string.sign_up_question_musician)
        ),
        SecurityQuestionMetaData(
            "What was your first teacher's last name?",
            context.getString(R.string.sign_up_question_first_teachers_lastname)
        ),
        SecurityQuestionMetaData(
            "What was the name of your first boss?",
            context.getString(R.string.sign_up_question_first_boss)
        ),
        SecurityQuestionMetaData(
            "What was the name of your first pet?",
            context.getString(R.string.sign_up_question_first_pet)
        ),
        SecurityQuestionMetaData(
            "Where did you spend your childhood summers?",
            context.getString(R.string.sign_up_question_childhood_summer_spot)
        ),
        SecurityQuestionMetaData(
            "Who is your all-time favorite movie character?",
            context.getString(R.string.sign_up_question_movie_character)
        ),
        SecurityQuestionMetaData(
            "What was the name of your first boyfriend/girlfriend?",
            context.getString(R.string.sign_up_question_first_friend)
        ),
        SecurityQuestionMetaData(
            "What is the name of your all-time favorite book?",
            context.getString(R.string.sign_up_question_book)
        )
    )
}
