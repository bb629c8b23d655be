/*
 * Keeps an ordered list of students with per-student durations, each user id at most once, and
 * shows them as rows with avatar, name and seconds. addStudent appends and ignores repeated ids,
 * using the parallel userIds list for the lookup; clearStudents empties both lists together. Only
 * the first six rows show the action view. A tap on that view goes through StudentClickListener to
 * the callback.
 */
package com.fenvolio.pclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;

import java.util.ArrayList;
import java.util.List;

public class StudentPickAdapter extends RecyclerView.Adapter<StudentPickAdapter.StudentHolder> {

    public static class StudentItem{

        public String userId;
        public String userName;
        public String userPhoto;
        public float durationSeconds;

        public StudentItem(String userId,String userName,String userPhoto,float duration){
            this.userId = userId;
            this.userName = userName;
            this.userPhoto = userPhoto;
            this.durationSeconds = duration;
        }

        public StudentItem(RedisMessage.UserInfo user, float duration){
            this.userId = user.getUserId();
            this.userName = user.getUserName();
            this.userPhoto = user.getUserPhoto();
            this.durationSeconds = duration;
        }

    }

    /**
     * students and userIds are kept in step: each added student's id is appended to userIds, and
     * both lists are cleared together.
     */
    private List<StudentItem> students = new ArrayList<StudentItem>();
    private ArrayList<String> userIds = new ArrayList<String>();
    public class StudentHolder extends RecyclerView.ViewHolder
    {
        // owning adapter, read by StudentClickListener
        final StudentPickAdapter adapter = StudentPickAdapter.this;
        private View actionView;
        private TextView nameView;
        private TextView durationView;
        private ImageView avatarView;
        StudentItem student;

        public StudentHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.student_name);
            durationView = (TextView) itemView.findViewById(R.id.student_duration);
            avatarView = (ImageView) itemView.findViewById(R.id.student_image);
            actionView = itemView.findViewById(R.id.student_action);
        }

        public void bind(StudentItem student,int position){
            this.student = student;
            ImageLoaderHelper.getInstance().display(student.userPhoto,avatarView,-1,R.drawable.default_user_photo);
            nameView.setText(student.userName);
            // The float duration is shown with an "s" appended, so 2.5 becomes "2.5s".
            durationView.setText(student.durationSeconds+"s");
            // Positions 0 to 5 show the action view; from index 6 on it is hidden.
            actionView.setVisibility(position >= 6 ? View.GONE : View.VISIBLE);
            actionView.setOnClickListener(new StudentClickListener(StudentHolder.this,student));
        }
    }

    public void clearStudents() {
        students.clear();
        userIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; editing it directly does not update userIds or notify the view.
     */
    public List<StudentItem> getStudents() {
        return students;
    }

    /**
     * Linear search in userIds; true only for ids added since the last clear.
     */
    public boolean containsUser(String userId) {
        if (userIds.contains(userId)){
            return true;
        }
        return false;
    }

    /**
     * Returns unchanged when the id is already present; otherwise it appends and notifies only the
     * new last row. Example: with 3 students, a new one is inserted at index 3.
     */
    public void addStudent(StudentItem student) {

        if (userIds.contains(student.userId)){
            return;
        }
        userIds.add(student.userId);
        students.add(student);
        notifyItemInserted(students.size()-1);
    }
    private Context context;

    /**
     * Package-private so StudentClickListener can show the loading dialog on it; inflation uses
     * the application context instead.
     */
    Activity activity;
    public StudentPickAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new StudentHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_student,parent,false));
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        holder.bind(students.get(position),position);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }
    ValueCallback<StudentItem> clickListener;

    public void setClickListener(ValueCallback<StudentItem> l){
        clickListener = l;
    }

}
