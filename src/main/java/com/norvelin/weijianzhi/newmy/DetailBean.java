/*
 * Plain data holder for a task detail response, in which a status flag and error text wrap a
 * DataEntity that pairs one task's summary fields with its list of steps. Every field is a public
 * String or list, so values such as amount or point stay text until a caller converts them.
 */
package com.norvelin.weijianzhi.newmy;

import java.util.List;

public class DetailBean {
    public boolean status;
    public String errMessage;
    public DataEntity data;

    public static class DataEntity {
        public TaskInfoEntity taskInfo;
        public List<StepInfoEntity> stepInfo;

        public static class TaskInfoEntity {
            public String id;
            public String point;
            public String type;
            public String amount;
            public String title;
            public String taskTag;
            public String application_number_virtual;
            public String logo_url;
            public String tag;
            public String typeTag;
        }

        public static class StepInfoEntity {
            public String stepId;
            public String position;
            public String action;
            public String action_desc;
            /**
             * step_data is kept as a raw String; StepDataEntity describes a shape it could be read
             * into, but nothing in this class links the two.
             */
            public String step_data;
            public String user_step_status;
            public String user_data;

            public static class StepDataEntity {
                public String stepUrl;
                public String image_num_limit;
                public List<CollectUserInfoEntity> collect_user_info;

                public static class CollectUserInfoEntity {
                    public String key;
                    public String prompt;
                    public String inputType;
                }

            }
        }
    }
}
