/*
 * Tracks progress of a fixed list of growth tasks in static state. registerTaskSys must run first:
 * it stores the player's TaskStep and builds the task list once, and before that the trigger
 * methods fail on a null taskStep. Each trigger maps to one task id and either adds one to its
 * progress or sets progress to a given value, but only while stored progress is below the task's
 * step. Every change is saved under the current user's name. Ids in the finished list are ignored,
 * and nothing here adds ids to that list.
 */
package com.abc.game.logic;

import com.abc.game.bean.TaskItem;
import com.abc.game.bean.TaskStep;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description 成长任务
 */
public class TaskSysLogic {

    /**
     * Built once and sorted by TaskItem's own ordering; getTaskItemById scans it in order to find
     * the step a task must reach.
     */
    public static ArrayList<TaskItem> syslistTasks;

    //成长任务
    private static TaskStep taskStep;

    /**
     * 初始化基础成长任务列表
     */
    private static void initClientTaskList() {
        // The null check stops repeated registrations from rebuilding or duplicating the list.
        if (syslistTasks == null) {
            syslistTasks = new ArrayList<TaskItem>();
            syslistTasks.add(new TaskItem(200, "成长任务", "新手福利", "领取1分钟在线奖励", 188, 1));
            syslistTasks.add(new TaskItem(230, "成长任务", "开门红", "玩1局大众场", 188, 1));

            syslistTasks.add(new TaskItem(300, "成长任务", "混战在这里", "玩1局百人场", 288, 1));

            syslistTasks.add(new TaskItem(270, "成长任务", "我要成为精英", "玩3局精英场", 388, 3));

            syslistTasks.add(new TaskItem(240, "成长任务", "掌声在哪里", "领取45分钟在线奖励", 688, 1));
            syslistTasks.add(new TaskItem(210, "成长任务", "要发的节奏", "等级达到68级", 688, 68));

            syslistTasks.add(new TaskItem(250, "成长任务", "还有谁", "玩38局虾米场", 3888, 38));

            syslistTasks.add(new TaskItem(310, "成长任务", "我很活跃", "连续登陆5天", 5888, 5));
            syslistTasks.add(new TaskItem(280, "成长任务", "杀的就是你", "玩18局鲨鱼场", 6888, 18));

            syslistTasks.add(new TaskItem(320, "成长任务", "这个男人有点牛", "等级达到22222级", 8888, 22222));
            syslistTasks.add(new TaskItem(330, "成长任务", "身份证", "绑定账号", 8888, 1));

            Collections.sort(syslistTasks);
        }
    }

    /**
     * Replaces the tracked TaskStep on every call, while the task list is built only on the first
     * call.
     */
    public static void registerTaskSys(TaskStep taskStep) {
        TaskSysLogic.taskStep = taskStep;
        initClientTaskList();
    }

    //============================================================================================================
    //======================================以上是初始化信息======================================================
    //============================================================================================================

    /**
     * 在线
     */
    public static void doOnlineTask1_200() {
        // Passes false, so the first entry for this task is added but is written only when a later
        // call saves the shared TaskStep.
        commonTaskLogicById(200,false);
    }

    /**
     * 大众场
     */
    public static void doRoomTask_Public_230() {
        commonTaskLogicById(230);
    }

    public static void doRoomTask_Hundred_300() {
        commonTaskLogicById(300);
    }

    /**
     * 精英场
     */
    public static void doRoomTask_Elite_270() {
        commonTaskLogicById(270);
    }

    //在线45分钟
    public static void doOnlineTask45_240() {
        commonTaskLogicById(240,true);
    }

    //升级68
    public static void doLevelTask68_210(int level) {
        // Passing the int level selects the overload that sets progress rather than adding one.
        commonTaskLogicById(210, level);
    }

    public static void doRoomTask_Shrimp_250() {
        commonTaskLogicById(250);
    }

    public static void doLoginTask_310(int day) {
        commonTaskLogicById(310,day);
    }

    public static void doRoomTask_Shark_280() {
        commonTaskLogicById(280);
    }

    public static void doLevelTask22222_320(int level) {
        commonTaskLogicById(320, level);
    }

    public static void doBindTask_330() {
        commonTaskLogicById(330);
    }


    private static void commonTaskLogicById(int taskId) {
        // Delegates with isSave true, so new entries are written at once.
        commonTaskLogicById(taskId,true);
    }

    /**
     * 通用任务处理逻辑，每次进度加1
     *
     * @param taskId
     * @param isSave 首次加入进行中任务时是否保存
     */
    private static void commonTaskLogicById(int taskId,boolean isSave) {
        // Tasks that are already finished are left untouched.
        if (taskStep.getFinshTaskIds().contains(taskId)) {
            return;
        }
        boolean isFinded = false;
        List<TaskStep.TaskDoingStepItem> doingTask = taskStep.getDoingTask();
        TaskItem taskItem = getTaskItemById(taskId);
        for (TaskStep.TaskDoingStepItem taskDoingStepItem : doingTask) {
            if (taskDoingStepItem.getId() != taskId) {
                continue;
            }

            isFinded = true;
            // Progress grows by one per call until it reaches the task's step; for example, a task
            // with step 3 goes 1, 2, 3 over three calls, and later calls change nothing.
            // getTaskItemById must find the id here, because a null item would fail.
            if (taskDoingStepItem.getStep() < taskItem.getStep()) {
                taskDoingStepItem.setStep(taskDoingStepItem.getStep() + 1);
                ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), taskStep);
            }
            break;
        }
        if (!isFinded) {
            // A first call starts progress at 1 without checking it against the step.
            doingTask.add(new TaskStep.TaskDoingStepItem(taskId, 1));
            if(isSave){
                ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), taskStep);
            }

        }
    }

    /**
     * 通用任务处理逻辑，进度直接设置为step
     *
     * @param taskId
     * @param step
     */
    private static void commonTaskLogicById(int taskId, int step) {
        if (taskStep.getFinshTaskIds().contains(taskId)) {
            return;
        }
        boolean isFinded = false;

        List<TaskStep.TaskDoingStepItem> doingTask = taskStep.getDoingTask();
        TaskItem taskItem = getTaskItemById(taskId);
        for (TaskStep.TaskDoingStepItem taskDoingStepItem : doingTask) {
            if (taskDoingStepItem.getId() != taskId) {
                continue;
            }

            isFinded = true;
            // Progress is replaced by the given value rather than raised by one, and only while
            // stored progress is below the step; for example, with step 68 and 50 stored, a call
            // with 70 stores 70, and later calls leave it unchanged.
            if (taskDoingStepItem.getStep() < taskItem.getStep()) {
                taskDoingStepItem.setStep(step);
                ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), taskStep);
            }
            break;
        }
        if (!isFinded) {
            // A new entry takes the given value as it is and is always saved.
            doingTask.add(new TaskStep.TaskDoingStepItem(taskId, step));
            ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), taskStep);
        }
    }

    /**
     * Returns the first task with the id, or null when none matches.
     */
    private static TaskItem getTaskItemById(int id) {
        for (int i = 0; i < syslistTasks.size(); i++) {
            TaskItem taskItem = syslistTasks.get(i);
            if (taskItem.getId() == id) {
                return taskItem;
            }
        }
        return null;
    }
}
