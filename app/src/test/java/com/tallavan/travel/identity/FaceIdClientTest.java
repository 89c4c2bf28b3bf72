package com.tallavan.travel.identity;

import com.tallavan.travel.JobTest;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.auth.CredentialProvider;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The face-identity client's calls that no screen makes: a video with a photo, and a photo against the ID card. */
public class FaceIdClientTest extends JobTest {

    private static final String BUCKET = "YOUR_BUCKET_NAME";

    @Test
    public void videoWithPhotoAndPhotoAgainstTheIdCard() throws Exception {
        FaceIdClient client = new FaceIdClient(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
        String sign = new CredentialProvider("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY").getMultipleSign(BUCKET, 1800);
        GetLipLanguageRequest lip = new GetLipLanguageRequest(BUCKET, "7");
        lip.setSign(sign);
        String code = client.getLipLanguage(lip).getValidateData();
        File video = File.createTempFile("face", ".mp4"), photo = File.createTempFile("face", ".jpg");
        Files.write(video.toPath(), new byte[4096]);
        Files.write(photo.toPath(), new byte[1024]);
        VideoImageIdentityRequest live = new VideoImageIdentityRequest(BUCKET, code, video.getPath(), photo.getPath(), true, "7");
        live.setSign(sign);
        VideoImageIdentityResult result = client.videoImageIdentity(live);
        assertEquals(0, result.getLiveStatus());
        assertEquals(0, result.getCompareStatus());
        String[][] cases = {{IdentityJobTest.NAME, "0"}, {"李四", "-5803"}};
        for (String[] one : cases) {
            ImageIdCardCompareRequest compare = new ImageIdCardCompareRequest(BUCKET, IdentityJobTest.ID_CARD, one[0], "http://127.0.0.1/face.jpg", "7");
            compare.setSign(sign);
            assertEquals(Integer.parseInt(one[1]), client.imageIdCardCompare(compare).getCode());
        }
        client.release();
    }
}
