package unnamed;

/** Where the data of a project was made: MY_SURVEY for data made in this program. */
public enum SurveyKind {
    MY_SURVEY
}
